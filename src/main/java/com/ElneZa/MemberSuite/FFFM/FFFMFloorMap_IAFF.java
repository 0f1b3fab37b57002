/*
 * Shows one floor map image with its coordinate regions in a full-screen activity, with zoom
 * buttons that change the map view's scale directly. onCreate sets up the header and zoom
 * controls, then posts a delayed runnable that reads the map item from the intent, loads its
 * coordinates from the local database and adds a new map view to the container. The image comes
 * from a cache file named after the last segment of the item's image path; if that file is missing
 * or empty it is downloaded, and a response runnable sets it on the view. The map field stays null
 * until that runnable has run.
 */
package com.ElneZa.MemberSuite.FFFM;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.FFFMFloorMapDB_IAFF;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;

public class FFFMFloorMap_IAFF extends BaseActivity implements FFFMFloorMapView_IAFF.FloorMapClickListner {
	private FloorMapListItem mapItem;
	private FFFMFloorMapView_IAFF map;
	private ZoomControls zoomControls;
	private String Map_Code;
	Handler mHandler = new Handler();
	/**
	 * Clears the container first, so each run leaves exactly one map view in it.
	 */
	Runnable Continue = new Runnable() {
		@Override
		public void run() {
			FFFMFloorMapDB_IAFF floorMapDB = new FFFMFloorMapDB_IAFF(
					FFFMFloorMap_IAFF.this);
			LinearLayout frmentView = findViewById(R.id.frmentView);
			frmentView.removeAllViews();
			// The launching intent must carry a FloorMapListItem under "Map"; the cast assumes
			// that type.
			mapItem = (FloorMapListItem) getIntent().getExtras().get("Map");
			map = new FFFMFloorMapView_IAFF(FFFMFloorMap_IAFF.this);
			map.SetMap(floorMapDB.GetCoordinates(mapItem.IMAGE_MAP_ID));
			map.SetScreenWidth(getScreenWidth());
			map.SetScreenHeight(getScreenHeight());
			map.setClickListner(FFFMFloorMap_IAFF.this);
			// "Map_Code" is optional; when present the view starts with that region selected.
			if (getIntent().getExtras().getString("Map_Code") != null) {
				Map_Code = getIntent().getExtras().getString("Map_Code");
				map.SetDefaultSelection(Map_Code);
			}
			// The cache name is the text after the last slash, e.g. ".../maps/hall.png" gives
			// "hall.png"; with no slash, lastIndexOf returns -1 and the whole path is used.
			File newFile = CommonFunctions.GetCatcheFilePath(
					mapItem.IMAGE_PATH.substring(mapItem.IMAGE_PATH.lastIndexOf("/") + 1),
					FFFMFloorMap_IAFF.this);
			// A zero-length cached file counts as missing and is downloaded again.
			if (newFile.exists() && newFile.length() > 0) {
				map.SetImagePath(newFile.getAbsolutePath());
			} else {
				WSResponce ws = new WSResponce(FFFMFloorMap_IAFF.this);
				ws.AddDownloadFile(mapItem.IMAGE_PATH);
				ws.SetRunnableResponce(resRun);
				ws.StartDownloadFiles();
			}
			// The database is only needed for the coordinates, so it is closed whether or not a
			// download was started.
			floorMapDB.close();
			changeFontSize(FFFMFloorMap_IAFF.this);
			frmentView.addView(map);
		}
	};
	RunnableResponse resRun = new RunnableResponse() {
		@Override
		public void run() {
			File newFile = CommonFunctions.GetCatcheFilePath(
					mapItem.IMAGE_PATH.substring(mapItem.IMAGE_PATH.lastIndexOf("/") + 1),
					FFFMFloorMap_IAFF.this);
			// After a download only existence is checked, not the file length.
			if (newFile.exists()) {
				map.SetImagePath(newFile.getAbsolutePath());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackView("Event-Floor Map - " + GetEventCode());
		setContentView(R.layout.loadwebview);
		findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
		findViewById(R.id.imgCancel).setVisibility(View.VISIBLE);
		findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
		zoomControls = new ZoomControls(this);
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (map != null) {
					// Adds 0.5 and caps at 3.0, with a floor of minScaleFactor, or 0.25 when that
					// is 0; e.g. 2.8 becomes 3.3, then 3.0.
					map.mScaleFactor = (float) Math.max(
							map.minScaleFactor == 0 ? 0.25 : map.minScaleFactor,
							Math.min(map.mScaleFactor + 0.5, 3.0));
					map.invalidate();
				}
			}
		});
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map != null) {
					// Subtracts 0.5 under the same bounds; e.g. 0.6 with minScaleFactor 0 becomes
					// 0.1, then the 0.25 floor.
					map.mScaleFactor = (float) Math.max(
							map.minScaleFactor == 0 ? 0.25 : map.minScaleFactor,
							Math.min(map.mScaleFactor - 0.5, 3.0));
					map.invalidate();
				}
			}
		});
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		zoomControls.setLayoutParams(layoutparams);
		((RelativeLayout) findViewById(R.id.LLMain)).addView(zoomControls);
		findViewById(R.id.imgCancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.imgCancel)).setText(getMessage(
				FFFMFloorMap_IAFF.this, "APP_Done"));
		((TextView) findViewById(R.id.txtHeader)).setText(getMessage(
				FFFMFloorMap_IAFF.this, "APP_Wall_Title"));
		// The map is built only after 600 ms; onDestroy removes this pending callback so it does
		// not run after the activity is gone.
		mHandler.postDelayed(Continue, 600);
	}

	@Override
	public void updateStatusBar() {
		// Pushes the header below the status bar and lifts the main view above the navigation bar;
		// before Lollipop the window is also allowed to draw under the system bars. The casts
		// require the header's parent to be a LinearLayout and the main view's parent a
		// FrameLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}

			// SetStatusBarMargin
			RelativeLayout headerId = findViewById(R.id.headerId);
			LinearLayout.LayoutParams headerIdParams = (LinearLayout.LayoutParams) headerId
					.getLayoutParams();
			headerIdParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0,
					0);
			headerId.setLayoutParams(headerIdParams);
			headerId.setLayoutParams(headerIdParams);

			// SetNavigationBarMargin
			View mainView = findViewById(R.id.LLMain);
			FrameLayout.LayoutParams mainViewParams = (FrameLayout.LayoutParams) mainView
					.getLayoutParams();
			mainViewParams.setMargins(0, 0, 0,
					AppSharedPref.getNavigationBarMargin());
			mainView.setLayoutParams(mainViewParams);
		}
	}

	/**
	 * Region clicks are ignored on this screen.
	 */
	@Override
	public void onclick(FloorMapCoordinateItem SelectedItem) {

	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.txtHeader))
				.setText(getMessage(FFFMFloorMap_IAFF.this, "APP_Wall_Title"));
		changeFontSize(this);
	}

	/**
	 * Needs the map view to exist, which holds only after the delayed runnable has run.
	 */
	public void Refresh() {
		map.Refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity result redraws the map, whatever the request or result code.
		Refresh();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(Continue);
	}
}
