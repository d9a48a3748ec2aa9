/*
 * Chooses one image out of several variants by closeness to a target size. getUrl compares the
 * longer side of the target with the matching side of each variant. getInterstitial compares
 * aspect ratios through getIndex.
 */
package com.quadania.playvod.utils;

import com.quadania.playvod.data.model.iap.IapImageDescription;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings("PMD.AvoidDuplicateLiterals")
public final class RatioUtils {

    /**
     * A null list gives null, and an empty list throws on get(0). Only a strictly smaller distance
     * replaces the current choice, so ties keep the earlier entry.
     */
    public static String getUrl(List<IapImageDescription> descriptions, double width, double height) {

        if (descriptions == null) return null;

        double value = (width > height ? width : height);

        IapImageDescription current = descriptions.get(0);
        double min = -1;

        for (IapImageDescription description : descriptions) {
            double checkValue = (width > height ? description.getWidth() : description.getHeight());

            if (min == -1) {
                min = Math.abs(value - checkValue);
            } else {
                if (Math.abs(value - checkValue) < min) {
                    min = Math.abs(value - checkValue);
                    current = description;
                }
            }
        }

        return current.getUrl();
    }

    public static String getInterstitial(Map<Double, String> imagesDescription, double imageWidth, double imageHeight) {

        Set<Double> keys = imagesDescription.keySet();
        Double[] keyArray = keys.toArray(new Double[keys.size()]);

        // The ratio is always long side over short side, e.g. 1920 by 1080 gives about 1.78; keys
        // are read in the map's own iteration order.
        double xyRatio = imageWidth > imageHeight ? imageWidth / imageHeight : imageHeight / imageWidth;

        int index = getIndex(ArrayUtils.toPrimitive(keyArray), xyRatio);

        String interstitial = imagesDescription.get(keyArray[index]);

        return interstitial;
    }


    private static int getIndex(double[] data, double value) {

        int index = 0;
        int lastIndex = 0;

        double min = Math.abs(data[0] - value);

        for (int i = 1; i < data.length; i++) {
            double difference = Math.abs(data[i] - value);
            if (difference < min) {
                min = difference;
                // lastIndex holds the previous best. With at least three keys, a final best lying
                // above the value is replaced by the previous best when that one lay below: keys
                // 1.33, 1.78, 2.0 with value 1.7 pick 1.33.
                lastIndex = index;
                index = i;
            }
            if (i == data.length - 1) {

                if (i > 1) {
                    if (data[index] - value > 0 && data[lastIndex] - value < 0) {
                        index = lastIndex;
                    }
                }
            }
        }

        return index;
    }

}
