/*
 * Keeps a list of named places with their coordinates. A place is added in the background, and
 * only when no row has that name yet.
 */
package com.travel.haoma.bean;

import cn.fensatec.base.sql.DbUtil;
import cn.fensatec.base.sql.SqlField;

import com.amap.api.services.core.LatLonPoint;
import com.travel.haoma.common.ThreadPool;

import java.util.List;

public class Local {
    @SqlField(type = SqlField.SqlType.DEFAULT)
    private String local;
    @SqlField(type = SqlField.SqlType.DEFAULT)
    private double lon, lat;

    public Local() {
    }

    public Local(String local, double lon, double lat) {
        this.local = local;
        this.lon = lon;
        this.lat = lat;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public LatLonPoint getLatLonPoint() {
        // The constructor takes lon before lat, but LatLonPoint is built with lat first.
        return new LatLonPoint(lat, lon);
    }

    public String toString() {
        return local;
    }

    public static void insert(final String local, final double lon, final double lat) {
        // The lookup and insert run on ThreadPool, so insert returns before the row exists, and a
        // getList called right after may not include it.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Single quotes are doubled to keep the literal intact. If the name already
                // exists, its row keeps the original coordinates.
                List<Local> l = DbUtil.getList(Local.class, "where _local='" + String.valueOf(local).replace("'", "''") + "'");
                if (l == null || l.size() == 0) DbUtil.insert(new Local(local, lon, lat));
            }
        });
    }

    public static List<Local> getList() {
        return DbUtil.getList(Local.class, 0);
    }
}
