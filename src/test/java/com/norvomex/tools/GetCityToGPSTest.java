package com.norvomex.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norvomex.dao.DBadapter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GetCityToGPSTest {

	@Test
	public void firstRunSavesTheDevicesCityAsMyCity() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// a first run: no database yet, then the bundled one copied in (SplashActivity.createDataBase)
		File dir = new File(DBadapter.DB_PATH);
		File[] old = dir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		dir.mkdirs();
		InputStream in = app.getAssets().open(DBadapter.DB_NAME);
		Files.copy(in, new File(dir, DBadapter.DB_NAME).toPath());
		in.close();

		// SplashActivity, first run (handler case 2); the device is in 南京市, the stand-in's default
		new GetCityToGPS(app).locationStart();

		assertEquals("南京|5|95", app.getSharedPreferences("ivy_data", Context.MODE_PRIVATE)
				.getString("my_city", null));
	}
}
