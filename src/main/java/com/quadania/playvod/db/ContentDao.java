/*
 * ORMLite DAO for DBContent rows keyed by a String id, overriding createOrUpdate so that an
 * existing row is patched column by column instead of replaced. The two private helpers add a
 * column to the pending update only when the incoming value is non-empty or non-zero, so blank
 * fields in fresh data keep what is already stored.
 */
package com.quadania.playvod.db;

import android.text.TextUtils;

import com.quadania.playvod.data.model.db.DBContent;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ContentDao extends BaseDaoImpl<DBContent, String>
{
	protected ContentDao(ConnectionSource connectionSource, Class<DBContent> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);
	}
	
	@Override
	public CreateOrUpdateStatus createOrUpdate(DBContent data) throws SQLException
	{
		// A missing id inserts the whole object and reports created. Otherwise the row is updated
		// in place and reports updated, in both cases with the changed-row count from create or
		// update.
		if (this.queryForId(data.getId()) == null)
		{
			int val = this.create(data);
			
			return new CreateOrUpdateStatus(true, false, val);
		}
		
		
		UpdateBuilder<DBContent, String> builder = this.updateBuilder();
		builder.where().idEq(data.getId());

		updateString(builder, "ctt_label", data.getLabel());
		updateString(builder, "vod_actor", data.getActors());
		updateString(builder, "vod_director", data.getDirector());
		updateInt(builder, "ctt_warning_age", data.getAge());
		updateInt(builder, "vod_prod_year", data.getYear());
		updateString(builder, "ctt_description", data.getDescription());
		updateInt(builder, "vod_duration", data.getDuration());
		updateString(builder, "ded_cover", data.getDefCover());
        updateString(builder, "small_cover", data.getSmallCover());
        updateString(builder, "medium_cover", data.getMediumCover());
        updateString(builder, "land_small", data.getLandSmallCover());

		// These two flags are written as constants on every update regardless of the incoming
		// object. Promo, price, subscription and new-DRM are always copied, even when zero or
		// false.
		builder.updateColumnValue("ctt_svod", true);
		builder.updateColumnValue("ctt_oneshot", false);

		builder.updateColumnValue("ctt_price_promo", new SelectArg(data.getPromo()));
		builder.updateColumnValue("ctt_price", new SelectArg(data.getPrice()));
        builder.updateColumnValue("ctt_subscription", new SelectArg(data.isSubscription()));

        // A zero DRM end date or a null order type leaves the stored value untouched.
        if (data.getDrmEndDate() != 0)
			builder.updateColumnValue("drm_end_date", new SelectArg(data.getDrmEndDate()));

		if (data.getOrderType() != null)
			builder.updateColumnValue("order_type", new SelectArg(data.getOrderType()));

		updateString(builder, "ctt_parent", data.getParent());
        updateString(builder, "ctt_typ_label", data.getType());
        updateString(builder, "ctt_rub", data.getRubric());

		builder.updateColumnValue("v_new_drm", new SelectArg(data.isNewDrm()));

		int val = builder.update();
		
		return new CreateOrUpdateStatus(false, true, val);
	}

	private void updateString(UpdateBuilder<DBContent, String> builder, String property, String value) throws SQLException
	{
		if (!TextUtils.isEmpty(value))
			builder.updateColumnValue(property, new SelectArg(value));
	}

	private void updateInt(UpdateBuilder<DBContent, String> builder, String property, int value) throws SQLException
	{
		// Zero counts as absent, so an integer column such as age or year can't be reset to 0
		// through this path.
		if (value != 0)
			builder.updateColumnValue(property, new SelectArg(value));
	}
}
