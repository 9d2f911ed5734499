/*
 * Hosts the video player's home screen: a drawer, a toolbar with search, sort and view-mode menu
 * items, and a two-page pager holding a videos fragment and a folders fragment. onCreate restores
 * sort and view settings from preferences, starts banner and interstitial ads, then builds titles
 * and views in that order. Toolbar taps and search text are forwarded to the videos fragment, and
 * each change re-runs onPrepareOptionsMenu to relabel and show or hide items. The drawer either
 * replays the last stored video or opens a URL dialog; both launch belnora_VideoPlayerActivity,
 * behind an interstitial ad when one has loaded. Sort and view settings are written back to
 * preferences in onDestroy.
 */
package com.belnora.player;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.belnora.Video_MainActivity;
import com.belnora.player.MoreApp.MoreAppActivity;
import com.belnora.player.app.BaseActivity;
import com.belnora.player.datas.MainPagerAdapter;
import com.belnora.player.datas.VideoInfoModel;
import com.belnora.player.fragments.FoldersFragment;
import com.belnora.player.fragments.VideosFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity state is split between instance flags that drive menu rendering and static fields that
 * other classes can reach without a reference to this activity.
 */
public class belnora_MainActivity extends BaseActivity implements
		NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Static so getFragment can reach the pages; it is set in initView and nulled in onDestroy, so
	 * static access only works while an instance is alive.
	 */
	public static MainPagerAdapter myAdapter;
	Toolbar toolbar;
	/**
	 * Which mode button should show when the menu is rebuilt normally: 0 shows the grid-switch
	 * item, 1 shows the list-switch item.
	 */
	private int currentView = 0;
	NavigationView navigationView;
	public FoldersFragment folderFragment = new FoldersFragment();
	public static List<VideoInfoModel> playList;
	public static int play_index = 0;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private boolean isChangeMenu = false;
	static String PREFERENCE_KEY_SORT_ASC = "is_sort_asc";
	static String PREFERENCE_KEY_SORT_BY = "sort_by";
	public static String PREFERENCE_KEY_IS_LIST_MODEL = "is_list_model";
	public boolean isList = true;
	/**
	 * Restored from and persisted to PREFERENCE_KEY_IS_LIST_MODEL; changeToGrid and changeToList
	 * set it opposite to the final value because onPrepareOptionsMenu flips it once more.
	 */
	public boolean isListMode = true;
	/**
	 * False while the folders page is selected, which hides search, sort and both mode items.
	 */
	private boolean isMenu = true;
	/**
	 * These values are matched in onPrepareOptionsMenu and stored under PREFERENCE_KEY_SORT_BY.
	 */
	public static final int SORT_BY_SIZE = 0;
	public static final int SORT_BY_LENGTH = 1;
	public static final int SORT_BY_NAME = 2;
	public static final int SORT_BY_DATE = 3;
	/**
	 * Marks a pending refresh; the next page selection refreshes that page's fragment and clears
	 * the flag.
	 */
	public boolean isUpdate = false;
	/**
	 * Static flag raised when a non-empty URL is submitted from the network dialog.
	 */
	public static boolean isOnline = false;
	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	private InterstitialAd interstitialAd;
	private Intent intent;
	private SharedPreferences.Editor editor;

	/**
	 * Preloads one interstitial from each ad network so playHistoryVideo and showDialog can check
	 * which one is ready before launching the player.
	 */
	private void interstitialAds(){
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		mInterstitialAd.setAdUnitId(MoreAppActivity.GOOGLE_4);
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		interstitialAd = new InterstitialAd(this, MoreAppActivity.FACEBOOK_4);
		interstitialAd.loadAd();
	}
	LinearLayout banner_container;

	/**
	 * The Google banner is added to the container only once it has loaded; if it fails, the
	 * Facebook banner is loaded instead.
	 */
	private void bannerAds(){
		// google ad
		banner_container = findViewById(R.id.banner_container1);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(MoreAppActivity.GOOGLE_B);
		adView.loadAd(new AdRequest.Builder().build());

		// facebook ad
		final com.facebook.ads.AdView facebookAdView = new com.facebook.ads.AdView(this, MoreAppActivity.FACEBOOK_B, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {

				banner_container.addView(adView);

			}
			public void onAdFailedToLoad(int error) {
				facebookAdView.loadAd();
			}});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are read before any view exists, so the defaults (name, ascending, list
		// mode) apply only when nothing was saved.
		sort_asc = sharedPreferences.getBoolean(PREFERENCE_KEY_SORT_ASC, true);
		sort_by = sharedPreferences.getInt(PREFERENCE_KEY_SORT_BY,
				SORT_BY_NAME);
		isListMode = sharedPreferences.getBoolean(
				PREFERENCE_KEY_IS_LIST_MODEL, true);

		setContentView(R.layout.activity_main);
		String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Storage permissions are requested only on API 23 and later, and only when either one is
		// missing; onCreate does not wait for the answer and carries on building the screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perms, 100);
            }
		}

		bannerAds();
		interstitialAds();

		// initData must run first because initView passes titles to the pager adapter.
		initData();
		initView();

	}

	private void initData() {
		titles = new String[2];
		titles[0] = getString(R.string.videos);
		titles[1] = getString(R.string.folders);

	}

	/**
	 * Tapping the sort key already in use reverses the direction; tapping a different key switches
	 * to it ascending. Example: name ascending, tap name gives name descending, then tap size
	 * gives size ascending. Each case re-sorts the videos fragment and rebuilds the menu so the
	 * direction suffix updates.
	 */
	public Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			switch (menuItem.getItemId()) {
			case R.id.change:
				changeToGrid();
				break;
			case R.id.change2:
				changeToList();
				break;
			case R.id.menu_sort_size:
				if (sort_by == SORT_BY_SIZE) {
					sort_asc = !sort_asc;
				} else {
					sort_by = SORT_BY_SIZE;
					sort_asc = true;
				}
				((VideosFragment) myAdapter.getItem(0)).sortDatas(
						SORT_BY_SIZE, sort_asc);
				// Both invalidations are issued so the options panel and the action bar menu are
				// re-prepared with the new sort_by and sort_asc.
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				invalidateOptionsMenu();
				break;
			case R.id.menu_sort_duration:
				if (sort_by == SORT_BY_LENGTH) {
					sort_asc = !sort_asc;
				} else {
					sort_by = SORT_BY_LENGTH;
					sort_asc = true;
				}
				((VideosFragment) myAdapter.getItem(0)).sortDatas(
						SORT_BY_LENGTH, sort_asc);
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				invalidateOptionsMenu();
				break;
			case R.id.menu_sort_date:
				if (sort_by == SORT_BY_DATE) {
					sort_asc = !sort_asc;
				} else {
					sort_by = SORT_BY_DATE;
					sort_asc = true;
				}
				((VideosFragment) myAdapter.getItem(0)).sortDatas(
						SORT_BY_DATE, sort_asc);
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				invalidateOptionsMenu();
				break;
			case R.id.menu_sort_name:
				if (sort_by == SORT_BY_NAME) {
					sort_asc = !sort_asc;
				} else {
					sort_by = SORT_BY_NAME;
					sort_asc = true;
				}
				((VideosFragment) myAdapter.getItem(0)).sortDatas(
						SORT_BY_NAME, sort_asc);
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				invalidateOptionsMenu();
				break;

			}
			return true;
		}
	};

	private void initView() {
		navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		toolbar = findViewById(R.id.toolbar);

		toolbar.setTitle(this.getResources().getString(R.string.toolbar_tilte));
		toolbar.setTitleTextColor(Color.BLACK);
		// setSupportActionBar must come before the getSupportActionBar calls below, which depend
		// on the toolbar being installed as the action bar.
		setSupportActionBar(toolbar);
		toolbar.setOnMenuItemClickListener(onMenuItemClick);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The toggle links the drawer to the toolbar's home button; syncState aligns the indicator
		// with the drawer's current open or closed state.
		drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				toolbar, R.string.app_name,
				R.string.status_bar_notification_info_overflow) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

		};

		drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.icondrawer); // set
																				// your
																				// own
																				// icon

		mViewPager = findViewById(R.id.activity_main_view_pager);
		// List order fixes page indexes: 0 is the videos fragment and 1 the folders fragment,
		// which the getItem(0) and getItem(1) casts elsewhere rely on.
		fragmentList.add(videoFragment);
		fragmentList.add(folderFragment);

		// With only two pages, a limit of 2 keeps both fragments alive, so their root views stay
		// available for the cross-fade below.
		mViewPager.setOffscreenPageLimit(2);
		myAdapter = new MainPagerAdapter(getSupportFragmentManager(),
				fragmentList, titles);
		mViewPager.setAdapter(myAdapter);
		mViewPager.setCurrentItem(0);

		mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Cross-fades the two pages while swiping. Example: on position 0 with offset 0.3
				// the videos view gets alpha 0.7 and the folders view 0.3. The fade runs only once
				// the videos root view exists.
				switch (position) {
				case 0:
					if (videoFragment.mRootView != null) {

						videoFragment.mRootView.setAlpha(1 - positionOffset);
						folderFragment.mRootView.setAlpha(positionOffset);
					}
					break;
				case 1:
					if (videoFragment.mRootView != null) {

						videoFragment.mRootView.setAlpha(positionOffset);
						folderFragment.mRootView.setAlpha(1 - positionOffset);
					}
					break;

				}

			}

			@Override
			public void onPageSelected(int position) {

				// Page 0 enables the search, sort and mode items and page 1 hides them; the menu
				// is rebuilt either way so the change shows at once.
				switch (position) {
				case 0:
					setIsMenu(true);
					getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
					invalidateOptionsMenu();

					// A refresh requested through setIsUpdate is applied only to the page being
					// selected, and the flag is cleared after that single refresh.
					if (isUpdate) {

						((VideosFragment) myAdapter.getItem(0))
								.notifyDataChanged();
						isUpdate = false;
					}
					break;
				case 1:
					setIsMenu(false);
					getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
					invalidateOptionsMenu();

					if (isUpdate) {

						((FoldersFragment) myAdapter.getItem(1))
								.notifyDataChanged();
						isUpdate = false;
					}
					break;
				}
			}
		});

		// Tabs are bound after the adapter is set, so their labels come from the titles passed to
		// MainPagerAdapter.
		mTabLayout = findViewById(R.id.tablayout);
		mTabLayout.setupWithViewPager(mViewPager);

	}

	/**
	 * Called from outside to ask for a fragment refresh on the next page change, not immediately.
	 */
	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Only the active key's item gets a direction suffix.
		switch (sort_by) {
		case SORT_BY_SIZE:
			if (!sort_asc) {
				menu.findItem(R.id.menu_sort_size).setTitle(
						getString(R.string.menu_sort_size) + "  "
								+ getString(R.string.menu_sort_des));
			} else {
				menu.findItem(R.id.menu_sort_size).setTitle(
						getString(R.string.menu_sort_size) + "  "
								+ getString(R.string.menu_sort_asc));
			}
			break;
		case SORT_BY_LENGTH:
			if (!sort_asc) {
				menu.findItem(R.id.menu_sort_duration).setTitle(
						getString(R.string.menu_sort_duration) + "  "
								+ getString(R.string.menu_sort_des));
			} else {
				menu.findItem(R.id.menu_sort_duration).setTitle(
						getString(R.string.menu_sort_duration) + "  "
								+ getString(R.string.menu_sort_asc));
			}
			break;
		case SORT_BY_NAME:
			if (!sort_asc) {
				menu.findItem(R.id.menu_sort_name).setTitle(
						getString(R.string.menu_sort_name) + "  "
								+ getString(R.string.menu_sort_des));
			} else {
				menu.findItem(R.id.menu_sort_name).setTitle(
						getString(R.string.menu_sort_name) + "  "
								+ getString(R.string.menu_sort_asc));
			}
			break;
		case SORT_BY_DATE:
			if (!sort_asc) {
				menu.findItem(R.id.menu_sort_date).setTitle(
						getString(R.string.menu_sort_date) + "  "
								+ getString(R.string.menu_sort_des));
			} else {
				menu.findItem(R.id.menu_sort_date).setTitle(
						getString(R.string.menu_sort_date) + "  "
								+ getString(R.string.menu_sort_asc));
			}
			break;
		}
		// isChangeMenu is set by changeToGrid/changeToList and consumed here once. This pass swaps
		// the change/change2 items and flips isListMode.
		if (isChangeMenu) {
			// Runs once per mode change. changeToGrid leaves isListMode true, so this branch flips
			// it to false and shows the list-switch item; changeToList leaves it false, so the
			// else branch shows the grid-switch item and sets it true.
			if (isListMode) {
				isListMode = false;

				menu.findItem(R.id.change).setVisible(false);
				menu.findItem(R.id.change2).setVisible(true);
				isChangeMenu = false;
			} else {
				menu.findItem(R.id.change).setVisible(true);
				menu.findItem(R.id.change2).setVisible(false);
				isListMode = true;
				isChangeMenu = false;
			}
		} else {

			// Later rebuilds, such as those from onResume or page changes, use currentView to keep
			// the same mode item visible, because isChangeMenu has already been cleared.
			if (isMenu) {
				menu.findItem(R.id.search).setVisible(true);
				if (currentView == 0) {
					menu.findItem(R.id.change).setVisible(true);
					menu.findItem(R.id.change2).setVisible(false);
				} else if (currentView == 1) {
					menu.findItem(R.id.change).setVisible(false);
					menu.findItem(R.id.change2).setVisible(true);
				}
				menu.findItem(R.id.sort).setVisible(true);

			} else {
				menu.findItem(R.id.search).setVisible(false);
				menu.findItem(R.id.change).setVisible(false);
				menu.findItem(R.id.change2).setVisible(false);
				menu.findItem(R.id.sort).setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only stores the flag; callers must invalidate the menu for it to take effect, as
	 * onPageSelected does.
	 */
	public void setIsMenu(boolean is) {
		this.isMenu = is;

	}

	private ViewPager mViewPager;
	public VideosFragment videoFragment = new VideosFragment();
	private TabLayout mTabLayout;
	String titles[];

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * Reads every row of the external video MediaStore table sorted by title and builds one
	 * VideoInfoModel per row. A null cursor gives an empty list, and a missing column makes
	 * getColumnIndexOrThrow throw.
	 */
	public List<VideoInfoModel> getVideoListModels() {
		List<VideoInfoModel> videoList = new ArrayList<VideoInfoModel>();
		final String order = MediaStore.Video.Media.TITLE;

		Cursor cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
				order);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				String title = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				String album = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
				String artist = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
				String display_name = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
				String mime_type = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
				String path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

				// Duration is read with getInt and then widened to long, so it is limited to the
				// int range.
				long duration = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				String resolution = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
				long size = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

				// Arguments are passed in constructor order, with resolution before size and
				// duration, which is not the order they were read in.
				videoList
						.add(new VideoInfoModel(id, title, album, artist,
								display_name, mime_type, path, resolution,
								size, duration));
			}
			cursor.close();
		}

		return videoList;
	}

	// search

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The list-switch item starts hidden, so list mode is shown first until
		// onPrepareOptionsMenu decides otherwise.
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.file_menu, menu);// resource file name
		menu.findItem(R.id.change2).setVisible(false);

		// Each change to the search text filters the videos fragment at once; submit does nothing
		// extra, and returning false leaves the default search view handling in place.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));

		searchView.setQueryHint("Search");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				((VideosFragment) myAdapter.getItem(0)).searchVideo(newText);

				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
		});
		searchView.setSubmitButtonEnabled(false);
		return true;
	}

	/**
	 * Works only while myAdapter is set, from initView until onDestroy.
	 */
	public static Fragment getFragment(int index) {
		return myAdapter.getItem(index);
	}

	// 改成Grid模式
	public void changeToGrid() {

		// Sets the flags that onPrepareOptionsMenu consumes, switches the videos fragment to grid,
		// and records currentView 1 so later rebuilds keep the list-switch item visible.
		isChangeMenu = true;
		isList = false;
		isListMode = true;
		((VideosFragment) myAdapter.getItem(0)).changeToGridMode();
		currentView = 1;

		getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
		invalidateOptionsMenu();
	}

	// 改成List模式
	public void changeToList() {

		// The mirror of changeToGrid: isListMode is set to false so the pending menu pass flips it
		// back to true and shows the grid-switch item.
		isChangeMenu = true;
		isList = true;
		isListMode = false;
		((VideosFragment) myAdapter.getItem(0)).changeToListMode();
		currentView = 0;

		getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
		invalidateOptionsMenu();
	}

	@Override
	public void onBackPressed() {

		// Back closes an open drawer, then in every case starts Video_MainActivity without history
		// and finishes this activity, so back never simply returns to the previous screen.
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		}
		Intent i = new Intent(this, Video_MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(i);
		finish();
	}

	DrawerLayout drawer;

	/**
	 * commit writes synchronously, so the stored path and name are in place before this method
	 * returns.
	 */
	public void savePlayHistory(String path, String fileName) {
		editor = sharedPreferences.edit();
		editor.putString("historyPath", path);
		editor.putString("fileName", fileName);
		editor.commit();
	}

	public String getHistoryPath() {
		return sharedPreferences.getString("historyPath", "");
	}

	/**
	 * Replays the stored video. With no stored path the default comes back and nothing happens.
	 * Otherwise both ad listeners are set to start the player on dismissal and reload their ad,
	 * and then whichever ad is ready is shown.
	 */
	public void playHistoryVideo() {
		final String path = getHistoryPath();
		final String name = getHistoryFileName();
		long position = getHistorySeekPos();
		// Starts playback 3000 before the stored position, clamped at zero. Example: 10000 gives
		// 7000, and 2000 gives 0.
		final long seekPos = position < 3000 ? 0 : (position - 3000);
		if (!"".equals(path)) {
			mInterstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					mInterstitialAd.loadAd(new AdRequest.Builder().build());

					intent = new Intent(
							belnora_MainActivity.this,
							belnora_VideoPlayerActivity.class);
					intent.putExtra("videoPath", path);
					intent.putExtra("historySeek", seekPos);
					intent.putExtra("fileName", name);
					startActivity(intent);
				}
			});

			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDismissed(Ad ad) {

					interstitialAd.loadAd();
					intent = new Intent(
							belnora_MainActivity.this,
							belnora_VideoPlayerActivity.class);
					intent.putExtra("videoPath", path);
					intent.putExtra("historySeek", seekPos);
					intent.putExtra("fileName", name);
					startActivity(intent);

				}

				@Override
				public void onAdLoaded(Ad ad) {
				}
				@Override
				public void onAdClicked(Ad ad) {
				}
				@Override
				public void onError(Ad ad, com.facebook.ads.AdError adError) {
				}
				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}
				@Override
				public void onLoggingImpression(Ad ad) {
				}
			});

			// Google is tried first, then Facebook; if neither is loaded the player starts
			// directly, so playback never waits on an ad load.
			if (mInterstitialAd.isLoaded()) {

				mInterstitialAd.show();

			} else if (interstitialAd.isAdLoaded()) {

				interstitialAd.show();

			} else {

				intent = new Intent(this,
						belnora_VideoPlayerActivity.class);
				intent.putExtra("videoPath", path);
				intent.putExtra("historySeek", seekPos);
				intent.putExtra("fileName", name);
				startActivity(intent);

			}

		}
	}

	private String getHistoryFileName() {
		return sharedPreferences.getString("fileName", "");
	}

	private long getHistorySeekPos() {
		return sharedPreferences.getLong("historySeek", 0);
	}

	/**
	 * Builds a dialog for entering a stream URL, with the keyboard forced open. Both buttons hide
	 * the keyboard before dismissing, and the confirm button then runs the same ad-then-player
	 * flow as playHistoryVideo.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_setting_url, null);
		TextView btn_sure = dialogView
				.findViewById(R.id.dialog_setting_url_btn_sure);
		TextView btn_cancel = dialogView
				.findViewById(R.id.dialog_setting_url_btn_cancel);
		final EditText edt_url = dialogView
				.findViewById(R.id.dialog_setting_url_edt);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();

		dialog.show();
		edt_url.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// showSoftInput and toggleSoftInput are both called on the focused field to bring the
		// keyboard up as the dialog appears.
		imm.showSoftInput(edt_url, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.SHOW_IMPLICIT);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager)
	 getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(
							edt_url.getWindowToken(), 0);
				}

				dialog.dismiss();
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager)
	 getSystemService(Context.INPUT_METHOD_SERVICE);
				
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(
							edt_url.getWindowToken(), 0);
				}
				// The text is read before the dialog is dismissed, and the final copy is what the
				// ad listeners later pass as videoWebPath.
				final String web = edt_url.getText().toString();

				dialog.dismiss();
				// Only a non-empty URL starts playback, always from offset 0; an empty field shows
				// a toast instead.
				if (!web.equals("")) {
					isOnline = true;
					mInterstitialAd.setAdListener(new AdListener() {

						@Override
						public void onAdClosed() {
							mInterstitialAd
									.loadAd(new AdRequest.Builder().build());

							Intent intent2 = new Intent(
									belnora_MainActivity.this,
									belnora_VideoPlayerActivity.class);
							intent2.putExtra("videoWebPath", web);
							intent2.putExtra("historySeek", 0);
							startActivity(intent2);
						}
					});

					interstitialAd.setAdListener(new InterstitialAdListener() {

						@Override
						public void onInterstitialDismissed(Ad ad) {

							interstitialAd.loadAd();
							Intent intent2 = new Intent(
									belnora_MainActivity.this,
									belnora_VideoPlayerActivity.class);
							intent2.putExtra("videoWebPath", web);
							intent2.putExtra("historySeek", 0);
							startActivity(intent2);
						}

						@Override
						public void onLoggingImpression(Ad ad) {
						}
						@Override
						public void onError(Ad ad, com.facebook.ads.AdError adError) {
						}
						@Override
						public void onAdLoaded(Ad ad) {
						}
						@Override
						public void onInterstitialDisplayed(Ad ad) {
						}
						@Override
						public void onAdClicked(Ad ad) {
						}
					});

					if (mInterstitialAd.isLoaded()) {

						mInterstitialAd.show();

					} else if (interstitialAd.isAdLoaded()) {

						interstitialAd.show();

					} else {
						Intent intent2 = new Intent(belnora_MainActivity.this,
								belnora_VideoPlayerActivity.class);
						intent2.putExtra("videoWebPath", web);
						intent2.putExtra("historySeek", 0);
						startActivity(intent2);

					}

				} else {
					Toast.makeText(belnora_MainActivity.this,
							getString(R.string.please_input_url),
							Toast.LENGTH_LONG).show();
					
				}

			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is sized after show() to 85 percent of the display width, for example 918
		// pixels on a 1080-pixel display.
		lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Handles the two drawer actions, and for any item closes the drawer and reports the selection
	 * as handled.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {

		int id = menuItem.getItemId();

		if (id == R.id.nav_network) {
			showDialog();
		} else if (id == R.id.last_play) {
			playHistoryVideo();
		}

		drawer.closeDrawer(Gravity.START);
		return true;
	}

	/**
	 * True after onPause or onDestroy and false after onResume.
	 */
	boolean onPause = false;

	@Override
	public void onResume() {
		// Rebuilding the menu on resume makes the sort labels and mode items match the current
		// fields.
		invalidateOptionsMenu();

		onPause = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		onPause = true;
		super.onPause();
	}

	@Override
	public void onDestroy() {

		// Nulls the static adapter so it does not hold this activity's fragments, then saves sort
		// key, direction and view mode for the next onCreate.
		myAdapter = null;
		onPause = true;
		sharedPreferences.edit().putBoolean(PREFERENCE_KEY_SORT_ASC, sort_asc)
				.commit();
		sharedPreferences.edit().putInt(PREFERENCE_KEY_SORT_BY, sort_by)
				.commit();
		sharedPreferences.edit()
				.putBoolean(PREFERENCE_KEY_IS_LIST_MODEL, isListMode).commit();

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}

	}

	/**
	 * Defaults apply only until onCreate overwrites them from preferences.
	 */
	public boolean sort_asc = true;
	public int sort_by = SORT_BY_NAME;
}
