/*
 * Shows the device's videos grouped by parent folder in an expandable list, built from the list
 * the hosting belnora_MainActivity returns. initDatas first collects each distinct parent
 * directory into groupList in first-seen order, then fills childList with per-video copies, so
 * groupList.get(i) and childList.get(i) always describe the same folder. Playing a video, from a
 * row tap or the menu, first shows whichever interstitial is loaded and starts the player once it
 * closes, or starts it at once if none is ready; the main activity's static playList and
 * play_index are then pointed at that folder. A "refresh" broadcast or a swipe reloads the lists
 * after a short delay through GetDataTask.
 */
package com.belnora.player.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.belnora.player.MoreApp.MoreAppActivity;
import com.belnora.player.R;
import com.belnora.player.datas.FolderGroupListModel;
import com.belnora.player.datas.VideoInfoModel;
import com.belnora.player.belnora_MainActivity;
import com.belnora.player.belnora_TrimActivity;
import com.belnora.player.belnora_VideoPlayerActivity;
import com.belnora.player.utils.SyncThumbnailExtractor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment holding the folder and video lists that MyAdapter reads directly; the lists are rebuilt
 * by initDatas and trimmed in place by onClickDelete.
 */
public class FoldersFragment extends Fragment {
    /**
     * Interstitial tried first before each play or trim; it stays null until interstitialAds runs
     * from the first getGroupView call.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Second interstitial, shown only when mInterstitialAd has not finished loading.
     */
    private InterstitialAd interstitialAd;

    /**
     * Creates both interstitials and starts their loads; loading is asynchronous, so isLoaded and
     * isAdLoaded stay false until it completes and a click before then opens the target screen
     * without an ad.
     */
    private void interstitialAds() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(MoreAppActivity.GOOGLE_II);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(getContext(), MoreAppActivity.FACEBOOK_2);
        interstitialAd.loadAd();
    }

    /**
     * Set by casting getActivity() in onCreateView, so the host must be a belnora_MainActivity or
     * the cast throws ClassCastException.
     */
    public belnora_MainActivity mActivity;
    public View mRootView;
    /**
     * Entry i holds copies of the videos whose parent folder is groupList.get(i); typed as Object
     * lists, so readers cast each entry to VideoInfoModel.
     */
    public List<ArrayList<Object>> childList = new ArrayList<>();
    /**
     * One entry per distinct parent folder path, in the order the folder was first met in
     * videoListModels.
     */
    public List<FolderGroupListModel> groupList = new ArrayList<>();
    /**
     * Replaced by whatever list mActivity.getVideoListModels() returns on each initDatas call.
     */
    public List<VideoInfoModel> videoListModels = new ArrayList<>();
    public MyAdapter myAdapter;
    public ExpandableListView eListView;
    public PopupMenu popup;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Waits 500 ms and then runs GetDataTask; new Handler() binds to the calling thread's looper,
     * which is the main thread when called from the receiver below.
     */
    public void RefreshData() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                new GetDataTask().execute();
            }
        }, 500);
    }

    /**
     * Any broadcast with the action "refresh" sent while the receiver is registered triggers a
     * reload.
     */
    class RefreshBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            RefreshData();

        }

    }

    private RefreshBroadcast receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        receiver = new RefreshBroadcast();
        // The receiver is tied to the fragment's lifetime, from onCreate to onDestroy, rather than
        // to the lifetime of its view.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity must be set before initDatas, which reads mActivity's video list. initDatas
        // must also run before initView, so the adapter created there starts from filled lists.
        mRootView = inflater.inflate(R.layout.folder_main, container, false);
        mActivity = (belnora_MainActivity) getActivity();
        initDatas();
        initView();
        return mRootView;
    }

    private void initView() {
        eListView = mRootView.findViewById(R.id.folder_expand_list);
        myAdapter = new MyAdapter(getActivity());
        eListView.setAdapter(myAdapter);
        // The default indicator is removed because getGroupView draws its own open or closed
        // arrow.
        eListView.setGroupIndicator(null);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Looks up the tapped copy through the adapter and captures its path and name for
            // whichever of the three launch paths below runs.
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
                VideoInfoModel vModel = (VideoInfoModel) myAdapter.getChild(groupPosition, childPosition);
                final String path = vModel.getPath();
                final String name = vModel.getDisplayName();

                // Both listeners are replaced on every tap, so whichever ad closes launches this
                // row's video; each close handler also starts loading the next ad.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        Intent intent = new Intent(mActivity, belnora_VideoPlayerActivity.class);
                        intent.putExtra("videoPath", path);

                        // Resume position: if this path equals the stored historyPath, the stored
                        // historySeek is passed; otherwise 0 is passed. Example: with historyPath
                        // "/sdcard/a.mp4" and historySeek 42000, tapping a.mp4 passes 42000 and
                        // tapping any other file passes 0.
                        if (path.equals(getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getString("historyPath", ""))) {
                            intent.putExtra("historySeek", getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getLong("historySeek", 0));
                        } else {
                            intent.putExtra("historySeek", 0);
                        }
                        intent.putExtra("fileName", name);
                        startActivity(intent);
                        // After launch, the play is recorded and the static playList is set to
                        // this folder's child list object itself. Later removals from that list,
                        // such as a delete, are therefore seen through playList, and play_index is
                        // the tapped position within it.
                        mActivity.savePlayHistory(path, name);
                        belnora_MainActivity.play_index = childPosition;
                        belnora_MainActivity.playList = (List<VideoInfoModel>) (List) childList.get(groupPosition);
                    }
                });
                interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        interstitialAd.loadAd();
                        Intent intent = new Intent(mActivity, belnora_VideoPlayerActivity.class);
                        intent.putExtra("videoPath", path);

                        if (path.equals(getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getString("historyPath", ""))) {
                            intent.putExtra("historySeek", getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getLong("historySeek", 0));
                        } else {
                            intent.putExtra("historySeek", 0);
                        }
                        intent.putExtra("fileName", name);
                        startActivity(intent);
                        mActivity.savePlayHistory(path, name);
                        belnora_MainActivity.play_index = childPosition;
                        belnora_MainActivity.playList = (List<VideoInfoModel>) (List) childList.get(groupPosition);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                // Exactly one branch runs, so the player opens once per tap: immediately when no
                // ad is ready, otherwise from the close callback of the ad shown.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(mActivity, belnora_VideoPlayerActivity.class);
                    intent.putExtra("videoPath", path);

                    if (path.equals(getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getString("historyPath", ""))) {
                        intent.putExtra("historySeek", getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getLong("historySeek", 0));
                    } else {
                        intent.putExtra("historySeek", 0);
                    }
                    intent.putExtra("fileName", name);
                    startActivity(intent);
                    mActivity.savePlayHistory(path, name);
                    belnora_MainActivity.play_index = childPosition;
                    belnora_MainActivity.playList = (List<VideoInfoModel>) (List) childList.get(groupPosition);
                }

                // Returning true marks the click as consumed.
                return true;
            }
        });
        eListView.setOnCreateContextMenuListener(this);
        eListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnail decoding is paused only during a fling and resumed on any other state,
                // idle or touch scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    myAdapter.pause();
                } else {
                    myAdapter.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        swipeRefreshLayout = mRootView.findViewById(R.id.swipe_container3);


        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 3000 ms after the pull. The spinner is cleared right after
                // execute() and again in GetDataTask.onPostExecute.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new GetDataTask().execute();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);

            }
        });

    }

    /**
     * Called from onCreateView, from notifyDataChanged and from GetDataTask.onPostExecute; each
     * call fully rebuilds groupList and childList from the activity's current list.
     */
    public void initDatas() {
        videoListModels.clear();
        videoListModels = mActivity.getVideoListModels();
        // Groups must be built before children, because initChildListDatas sizes childList from
        // groupList and relies on index i in both lists naming the same folder.
        initGroupListDatas();
        initChildListDatas();
    }

    /**
     * Makes one empty child list per group before filling. With no groups, none are made and the
     * fill loop finds no match for any video.
     */
    private void initChildListDatas() {
        childList.clear();
        if (groupList.size() != 0) {
            for (int i = 0; i < groupList.size(); i++) {
                ArrayList<Object> list = new ArrayList<Object>();
                childList.add(list);
            }
        }
        // Each video lands in the child list whose index matches its parent folder in groupList,
        // so children keep the order they had in videoListModels.
        for (VideoInfoModel videoInfoModel : videoListModels) {
            // Each path must have a parent directory; getParentFile() returns null for a bare file
            // name, and the chained call would then throw.
            addToChildList(new File(videoInfoModel.getPath()).getParentFile().getAbsolutePath(), videoInfoModel);
        }
    }

    /**
     * Scans every group for an exact string match on the folder path. Group paths are unique, so
     * at most one copy is added. Ten fields are copied into a new VideoInfoModel, so child entries
     * are separate objects from those in videoListModels.
     */
    private void addToChildList(String currentPath, VideoInfoModel videoInfoModel) {
        if (groupList.size() != 0) {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).getPath().equals(currentPath)) {
                    VideoInfoModel dto = new VideoInfoModel();
                    dto.setAlbum(videoInfoModel.getAlbum());
                    dto.setArtist(videoInfoModel.getArtist());
                    dto.setDisplayName(videoInfoModel.getDisplayName());
                    dto.setDuration(videoInfoModel.getDuration());
                    dto.setId(videoInfoModel.getId());
                    dto.setMimeType(videoInfoModel.getMimeType());
                    dto.setPath(videoInfoModel.getPath());
                    dto.setResolution(videoInfoModel.getResolution());
                    dto.setSize(videoInfoModel.getSize());
                    dto.setTitle(videoInfoModel.getTitle());

                    childList.get(i).add(dto);
                }
            }
        }
    }

    /**
     * Example: paths /a/x.mp4, /b/y.mp4, /a/z.mp4 give groups [/a, /b], and initChildListDatas
     * then gives children [[x, z], [y]].
     */
    private void initGroupListDatas() {
        groupList.clear();
        for (VideoInfoModel videoInfoModel : videoListModels) {
            addToGroupList(new File(videoInfoModel.getPath()).getParentFile().getAbsolutePath());
        }
    }

    /**
     * Adds currentPath only if no existing group has the same path string. The empty-list branch
     * adds without scanning, so the first folder always becomes group 0.
     */
    private void addToGroupList(String currentPath) {
        if (groupList.size() != 0) {
            boolean isFolderAdded = false;
            for (FolderGroupListModel folderListModel : groupList) {
                if (folderListModel.getPath().equals(currentPath)) {
                    isFolderAdded = true;
                    break;
                }
            }
            if (!isFolderAdded) {
                FolderGroupListModel folderListModel = new FolderGroupListModel();
                folderListModel.setPath(currentPath);
                groupList.add(folderListModel);
            }
        } else {
            FolderGroupListModel folderListModel = new FolderGroupListModel();
            folderListModel.setPath(currentPath);
            groupList.add(folderListModel);
        }
    }

    /**
     * Rebuilds the lists on the calling thread, then posts notifyDataSetChanged to the UI thread
     * so the list view redraws from the new contents.
     */
    public void notifyDataChanged() {
        initDatas();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }

    public void searchVideo(String name) {
    }

    /**
     * Reads the fragment's groupList and childList directly instead of keeping its own copy. It
     * owns one SyncThumbnailExtractor, which the pause, resume, stop and clear methods forward to.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        private SyncThumbnailExtractor syncThumbExtractor;

        public MyAdapter(Context context) {
            syncThumbExtractor = new SyncThumbnailExtractor(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which shift when an earlier row or group is removed;
            // hasStableIds reports false for this reason.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final VideoInfoModel vModel = (VideoInfoModel) childList.get(groupPosition).get(childPosition);
            // A new row is inflated on every call and convertView is ignored, so no listener, text
            // or thumbnail carries over from a recycled row.
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.video_list_item3, null);
            ImageView imageView = convertView.findViewById(R.id.image);
            TextView textView = convertView.findViewById(R.id.text);
            TextView size = convertView.findViewById(R.id.size);
            final ImageView more = convertView.findViewById(R.id.more);
            TextView duration = convertView.findViewById(R.id.duration);

            textView.setText(vModel.getDisplayName());
            size.setText(vModel.getResolution());


            // The image is cleared before decodeThumbnail is asked to fill it, so the row starts
            // without a picture.
            imageView.setImageDrawable(null);
            // Duration is in milliseconds and truncated to whole seconds. Example: 3725000 gives
            // dur 3725, hour 1, minute 2, second 5, shown as "01:02:05"; 125000 gives "02:05",
            // because hours are shown only when above zero.
            int dur = (int) (vModel.getDuration() / 1000);
            int hour = dur / 3600;
            int minute = (dur - hour * 3600) / 60;
            int second = (dur - hour * 3600 - minute * 60);
            if (hour > 0) {
                duration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            } else {
                duration.setText(String.format("%02d:%02d", minute, second));
            }

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions are captured when the row is bound and passed on to the menu,
                    // where delete and play use them to find the folder's child list.
                    showMoreMenu(childPosition, more, vModel.getPath(), vModel, groupPosition);
                }
            });

            syncThumbExtractor.decodeThumbnail(imageView, vModel.getPath());
            // Row tags are keyed by layout ids: the first holds the group position and the second
            // holds the child position. Group rows store -1 as the child position.
            convertView.setTag(R.layout.folder_group_list_item, groupPosition);
            convertView.setTag(R.layout.video_list_item3, childPosition);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.folder_group_list_item, null);
            // This is the only place the two interstitial objects are created. A child row can
            // only be clicked after its group row has been drawn, so the click handlers can count
            // on both being set. They are made once and reload themselves after each close.
            if (mInterstitialAd == null) {
                // Runs only while mInterstitialAd is null, so both ads are built at most once per
                // fragment instance.
                interstitialAds();
            }
            TextView tView = convertView.findViewById(R.id.folder_group_item_text);
            ImageView iView = convertView.findViewById(R.id.folder_group_item_arrow_image);
            if (isExpanded) {
                iView.setImageResource(R.drawable.icon_stop_normal);
            } else {
                iView.setImageResource(R.drawable.icon_open_normal);
            }
            // The group label is the full absolute folder path, not just the folder name.
            tView.setText(groupList.get(groupPosition).getPath());

            convertView.setTag(R.layout.folder_group_list_item, groupPosition);
            convertView.setTag(R.layout.video_list_item3, -1);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Builds the per-video popup and keeps it in the fragment's popup field. Play and Cut go
         * through the same ad gate as a row tap; Share, Delete and Details act at once.
         */
        public void showMoreMenu(final int pos, View view, final String Filepath, final VideoInfoModel videoInfoModel, final int groupPosition) {
            popup = new PopupMenu(getActivity(), view);
            popup.getMenuInflater().inflate(R.menu.popup_menu2, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    if (item.getItemId() == R.id.menu_share) {
                        onClickShare(Filepath);
                    } else if (item.getItemId() == R.id.menu_play) {
                        final String path = videoInfoModel.getPath();
                        final String name = videoInfoModel.getDisplayName();

                        // Same launch sequence as a row tap; pos and groupPosition come from when
                        // the row was bound, not from the current list.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                Intent intent = new Intent(mActivity, belnora_VideoPlayerActivity.class);
                                intent.putExtra("videoPath", path);
                                if (path.equals(getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getString("historyPath", ""))) {
                                    intent.putExtra("historySeek", getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getLong("historySeek", 0));
                                } else {
                                    intent.putExtra("historySeek", 0);
                                }
                                intent.putExtra("fileName", name);
                                startActivity(intent);
                                mActivity.savePlayHistory(path, name);
                                belnora_MainActivity.playList = (List<VideoInfoModel>) (List) childList.get(groupPosition);
                                belnora_MainActivity.play_index = pos;
                            }
                        });
                        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.loadAd();
                                Intent intent = new Intent(mActivity, belnora_VideoPlayerActivity.class);
                                intent.putExtra("videoPath", path);
                                if (path.equals(getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getString("historyPath", ""))) {
                                    intent.putExtra("historySeek", getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getLong("historySeek", 0));
                                } else {
                                    intent.putExtra("historySeek", 0);
                                }
                                intent.putExtra("fileName", name);
                                startActivity(intent);
                                mActivity.savePlayHistory(path, name);
                                belnora_MainActivity.playList = (List<VideoInfoModel>) (List) childList.get(groupPosition);
                                belnora_MainActivity.play_index = pos;
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });

                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            Intent intent = new Intent(mActivity, belnora_VideoPlayerActivity.class);
                            intent.putExtra("videoPath", path);
                            if (path.equals(getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getString("historyPath", ""))) {
                                intent.putExtra("historySeek", getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE).getLong("historySeek", 0));
                            } else {
                                intent.putExtra("historySeek", 0);
                            }
                            intent.putExtra("fileName", name);
                            startActivity(intent);
                            mActivity.savePlayHistory(path, name);
                            belnora_MainActivity.playList = (List<VideoInfoModel>) (List) childList.get(groupPosition);
                            belnora_MainActivity.play_index = pos;
                        }
                    } else if (item.getItemId() == R.id.menu_delete) {
                        onClickDelete(Filepath, videoInfoModel, groupPosition);
                    } else if (item.getItemId() == R.id.menu_detail) {
                        showDetailDialog(videoInfoModel);
                    } else if (item.getItemId() == R.id.menu_cut) {
                        // Trim opens belnora_TrimActivity with the path under "media_item_path",
                        // behind the same ad gate. No play history or playlist is set.
                        final String path = videoInfoModel.getPath();

                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                Intent intent = new Intent();
                                intent.setClass(mActivity, belnora_TrimActivity.class);
                                intent.putExtra("media_item_path", path);
                                startActivity(intent);
                            }
                        });
                        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.loadAd();
                                Intent intent = new Intent();
                                intent.setClass(mActivity, belnora_TrimActivity.class);
                                intent.putExtra("media_item_path", path);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });

                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, belnora_TrimActivity.class);
                            intent.putExtra("media_item_path", path);
                            startActivity(intent);
                        }
                    }
                    // Every item, matched or not, is reported as handled.
                    return true;
                }
            });
            popup.show();
        }

        /**
         * Removes the video from the MediaStore first, matching rows whose DATA column equals the
         * path, and then from disk if the file exists. The return values of both deletions are
         * ignored, and the in-memory lists are updated either way.
         */
        public void onClickDelete(String Filepath, final VideoInfoModel videoInfoModel, final int groupPosition) {
            File file = new File(Filepath);
            ContentResolver resolver = mActivity.getContentResolver();
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{Filepath});
            if (file.exists()) {
                file.delete();
            }
            videoListModels.remove(videoInfoModel);
            // The copy is removed from its folder's child list. When that list becomes empty, the
            // group at the same index goes with it, so a folder with no videos left disappears
            // from the view.
            childList.get(groupPosition).remove(videoInfoModel);
            if (childList.get(groupPosition).size() == 0) {
                groupList.remove(groupPosition);
                // keep the child lists aligned with the remaining groups
                childList.remove(groupPosition);
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAdapter.notifyDataSetChanged();
                }
            });
            // Flags the activity so it knows the video set changed.
            mActivity.setIsUpdate(true);
        }

        public void onClickShare(String path) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            shareIntent.setType("*/*");
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }

        /**
         * Shows the name, folder, size, date, duration, format and resolution of one video.
         */
        public void showDetailDialog(final VideoInfoModel videoInfoModel) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            // The dialog is shown before its content is replaced with dialog_detail, so every view
            // below is looked up in that layout.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_detail);
            Button button = window.findViewById(R.id.dialog_about_btn_cancel);
            TextView file_name = window.findViewById(R.id.file_name);
            TextView file_location = window.findViewById(R.id.file_location);
            TextView file_size = window.findViewById(R.id.file_size);
            TextView file_date = window.findViewById(R.id.file_date);
            TextView file_duration = window.findViewById(R.id.file_duration);
            TextView file_format = window.findViewById(R.id.file_format);
            TextView file_resolution = window.findViewById(R.id.file_resolution);

            file_resolution.setText(videoInfoModel.getResolution());
            file_name.setText(videoInfoModel.getDisplayName());
            // Location is the parent directory path string of the file.
            file_location.setText(new File(videoInfoModel.getPath()).getParent());
            file_size.setText(getSize(videoInfoModel.getSize()));
            // Date is the file's last-modified time, formatted with the default locale pattern.
            // File.lastModified returns 0 for a missing file, which shows the epoch.
            file_date.setText(new SimpleDateFormat().format(new Date(new File(videoInfoModel.getPath()).lastModified())));

            // Same hour-minute-second split as in the list rows; for example, 59000 ms is shown as
            // "00:59".
            int dur = (int) (videoInfoModel.getDuration() / 1000);
            int hour = dur / 3600;
            int minute = (dur - hour * 3600) / 60;
            int second = (dur - hour * 3600 - minute * 60);
            if (hour > 0) {
                file_duration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            } else {
                file_duration.setText(String.format("%02d:%02d", minute, second));
            }

            file_format.setText(videoInfoModel.getMimeType());

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 85% of the display width, truncated; for example, 1080 px gives 918.
            lp.width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.85);
            window.setAttributes(lp);
        }

        /**
         * Converts bytes to megabytes by dividing by 1024 twice, rounding half up to two decimals.
         * Example: 1000000 gives 0.9537…, shown as "0.95MB". doubleValue drops trailing zeros, so
         * 5242880 shows as "5.0MB".
         */
        public String getSize(double size) {
            return new BigDecimal(size / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB";
        }

        public void clear() {
            syncThumbExtractor.clear();
        }

        /**
         * Called by the scroll listener at the start of a fling; resume is called on every other
         * scroll state.
         */
        public void pause() {
            syncThumbExtractor.pause();
        }

        public void stop() {
            syncThumbExtractor.stop();
        }

        public void resume() {
            syncThumbExtractor.resume();
        }

    }

    /**
     * Rebuilds the lists on the UI thread, which the adapter reads them on, then installs a new
     * adapter, which brings a new thumbnail extractor, and stops the refresh spinner.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        public String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(String[] result) {
            // Pulls the activity's current video list again before the new adapter reads groupList
            // and childList.
            initDatas();
            // A new adapter is installed instead of only calling notify, so the rows and
            // thumbnails are built afresh.
            myAdapter = new MyAdapter(getActivity());
            eListView.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(result);
        }
    }

}
