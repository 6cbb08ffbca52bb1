/*
 * Builds a six-row city table of three provinces in WeatherDB/weather_all_city.db under the
 * external cache directory, then opens DBHelper and checks its queries against those rows. The
 * queries cover grouping by province, child cities by code prefix, search by part of a name,
 * lookup by code and lookup by located name. The file is written and closed before DBHelper is
 * constructed, and each test closes the helper afterwards.
 */
package com.cn.dormeza.ssp.weather.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn.dormeza.ssp.weather.common.data.CityCardData;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city list's queries behind adding a city (province, city, search) and locating one. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void cityList() {
        Context context = RuntimeEnvironment.getApplication();
        // The parent directory may not exist yet, so it is made before SQLite creates the file.
        File file = new File(context.getExternalCacheDir(), "WeatherDB/weather_all_city.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase list = SQLiteDatabase.openOrCreateDatabase(file, null);
        list.execSQL("create table city (id text, name text, district text, province text)");
        String[][] rows = { { "101010100", "北京", "北京", "北京" }, { "101010300", "朝阳", "北京", "北京" },
                { "101070101", "沈阳", "沈阳", "辽宁" }, { "101070201", "大连", "大连", "辽宁" },
                { "101280101", "广州", "广州", "广东" }, { "101280601", "深圳", "深圳", "广东" } };
        for (String[] row : rows) {
            // The row's values are bound as arguments, not joined into the SQL text.
            list.execSQL("insert into city values (?, ?, ?, ?)", row);
        }
        // The table is closed before DBHelper is constructed on the same file.
        list.close();
        db = new DBHelper(context);
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void provincesLeadToTheirCitiesAndNamesFindCities() {
        CityCardData[] groups = db.QueryGroupCity();
        // The table's six rows group into three provinces in row order; the second group is 辽宁,
        // named by its first city's code, 101070101.
        assertEquals(3, groups.length);
        assertEquals("101070101", groups[1].getmCitycode());
        assertEquals("辽宁", groups[1].getmProvincename());

        // The first five digits of a code, "10107", select that province's cities: 沈阳 and 大连.
        List<CityCardData> liaoning = db.QueryChildCity(groups[1].getmCitycode().substring(0, 5));
        assertEquals(2, liaoning.size());
        assertEquals("大连", liaoning.get(1).getmCityname());
        // Under prefix "10101", 朝阳, whose district is 北京, comes back named "北京.朝阳".
        assertEquals("北京.朝阳", db.QueryChildCity("10101").get(1).getmCityname());

        List<CityCardData> found = db.QuerySearchCity("阳");
        // "阳" matches both 朝阳 and 沈阳, and 朝阳 comes first.
        assertEquals(2, found.size());
        assertEquals("101010300", found.get(0).getmCitycode());
        assertEquals("北京", db.QueryHotCity("101010100").getmCityname());
    }

    @Test
    public void aLocatedCityNameFindsItsCodeAndAnUnknownOneNone() {
        assertEquals("101280601", db.QueryGpsCity("深圳").getmCitycode());
        // A located name that is not in the table gives null rather than an empty record.
        assertNull(db.QueryGpsCity("拉萨"));
    }
}
