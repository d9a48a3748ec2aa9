/*
 * Gson deserializer that fills a SmartConfigResponse.Data by reflection, matching each top-level
 * JSON key to the declared field whose @SerializedName value equals it. Keys with no such field
 * are kept as promo price info only if they contain the promo key for the current flavor. That map
 * is attached to the result after all keys are processed.
 */
package com.quadania.playvod.network.converters;

import com.quadania.playvod.network.model.smartconfig.SmartConfigResponse;
import com.quadania.playvod.utils.FlavorUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartConfigDataConverter implements JsonDeserializer<SmartConfigResponse.Data> {
    private static final Logger log = LoggerFactory.getLogger(SmartConfigDataConverter.class);
    private final Gson gson;

    private static final String PROMO_PRICE_TO_INFOS_STANDART_KEY = "_promoPriceToInfos_standard";
    private static final String PROMO_PRICE_TO_INFOS_WW_KEY = "_promoPriceToInfos_ww";

    public SmartConfigDataConverter() {
        // Plain Gson, used for nested objects so they are parsed without this converter.
        gson = new GsonBuilder().create();
    }

    @Override
    public SmartConfigResponse.Data deserialize(JsonElement json, Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        final SmartConfigResponse.Data data = new SmartConfigResponse.Data();

        final Map<String, String> promoPriceToInfos = new HashMap<>();
        final List<Field> dataFieldList = Arrays.asList(data.getClass().getDeclaredFields());
        try {
            JsonObject jsonObject = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                String fieldName = entry.getKey();
                JsonElement fieldValue = entry.getValue();

                Field field = findFieldByName(dataFieldList, fieldName);
                if (field != null) {
                    field.setAccessible(true);

                    // Primitive values are written in their string form and objects are parsed
                    // into the field's declared type, while arrays and JSON nulls leave the field
                    // untouched.
                    if (fieldValue.isJsonPrimitive()) {
                        field.set(data, fieldValue.getAsString());
                    } else if (fieldValue.isJsonObject()) {
                        Object object = gson.fromJson(fieldValue, field.getType());
                        field.set(data, object);
                    }
                } else if (fieldName.contains(FlavorUtils.isStandart() ? PROMO_PRICE_TO_INFOS_STANDART_KEY : PROMO_PRICE_TO_INFOS_WW_KEY)) {
                    // String.valueOf on a JsonElement gives its JSON text, so a string value is
                    // stored with its quotes, for example "\"9.99\"".
                    promoPriceToInfos.put(fieldName,
                            String.valueOf(fieldValue)
                    );
                }
            }
        } catch (IllegalAccessException e) {
        }

        // Set even when no promo key matched, so the result always carries a map, possibly an
        // empty one.
        data.setPromoPriceToInfos(promoPriceToInfos);
        return data;
    }

    private Field findFieldByName(List<Field> dataFieldList, String name) {
        for (Field field : dataFieldList) {
            for (Annotation annotation : field.getAnnotations()) {
                if (annotation != null && annotation instanceof SerializedName) {
                    String valueTO = ((SerializedName) annotation).value();
                    if (valueTO.equals(name)) {
                        return field;
                    }
                }
            }
        }
        return null;
    }
}
