/*
 * Videos tab that keeps two lists: allVideos, the full set taken from the main activity, and
 * videoListModels, the filtered and sorted subset that the list and grid adapters share. A sort
 * change, a reload and a delete all end in searchVideo, which refills the shown list from
 * allVideos, sorts it and notifies both adapters. Only one of the two views is visible at a time,
 * switched by changeToGridMode and changeToListMode. A tap plays the video at that position and
 * hands the shown list to the main activity as the playlist.
 */
package com.belnora.player.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.belnora.player.R;
import com.belnora.player.belnora_MainActivity;
import com.belnora.player.belnora_TrimActivity;
import com.belnora.player.belnora_VideoPlayerActivity;
import com.belnora.player.datas.VideoGridAdapter;
import com.belnora.player.datas.VideoInfoModel;
import com.belnora.player.datas.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The Videos tab: every video of MediaStore in a list or a grid, sorted and searched.
 */
public class VideosFragment extends Fragment {
    public belnora_MainActivity mActivity;
    public View mRootView;
    /** every video of MediaStore */
    public List<VideoInfoModel> allVideos = new ArrayList<>();
    /** the videos shown, after search and sort */
    public List<VideoInfoModel> videoListModels = new ArrayList<>();
    public VideoListAdapter listAdapter;
    public VideoGridAdapter gridAdapter;
    public ListView listView;
    public GridView gridView;
    public PopupMenu popup;
    private String searchText = "";
    private int sortBy;
    private boolean sortAsc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.video_main, container, false);
        mActivity = (belnora_MainActivity) getActivity();
        listView = mRootView.findViewById(R.id.video_list);
        gridView = mRootView.findViewById(R.id.video_grid);
        // Both adapters get the same videoListModels object, so searchVideo clears and refills
        // that list in place; assigning a new list would leave the adapters showing the old one.
        listAdapter = new VideoListAdapter(mActivity, videoListModels, this);
        gridAdapter = new VideoGridAdapter(mActivity, videoListModels, this);
        listView.setAdapter(listAdapter);
        gridView.setAdapter(gridAdapter);
        // One listener serves both views; position indexes videoListModels, which has the same
        // order in the list and in the grid.
        AdapterView.OnItemClickListener play = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playVideo(position);
            }
        };
        listView.setOnItemClickListener(play);
        gridView.setOnItemClickListener(play);
        AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnails wait during a fling, as in the Folders tab.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    listAdapter.pause();
                    gridAdapter.pause();
                } else {
                    listAdapter.resume();
                    gridAdapter.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
        listView.setOnScrollListener(scroll);
        gridView.setOnScrollListener(scroll);
        // allVideos must be filled before sortDatas runs, because sortDatas rebuilds the shown
        // list from it through searchVideo.
        allVideos = mActivity.getVideoListModels();
        // Opens in the sort and the layout that the main screen saved.
        sortDatas(mActivity.sort_by, mActivity.sort_asc);
        if (!mActivity.isListMode) {
            mActivity.changeToGrid();
        }
        return mRootView;
    }

    /**
     * Sorts the shown videos by one of belnora_MainActivity's SORT_BY_ keys.
     */
    public void sortDatas(int by, boolean asc) {
        // Only the key and direction are stored here; searchVideo then reapplies the current text
        // and sorts, so changing the sort keeps the active search.
        sortBy = by;
        sortAsc = asc;
        searchVideo(searchText);
    }

    private void sortShown() {
        // Unknown sortBy values fall through to name order. Descending negates the result: sizes
        // 10 and 20 compare as -1, which becomes 1, so 20 comes first.
        Collections.sort(videoListModels, new Comparator<VideoInfoModel>() {
            @Override
            public int compare(VideoInfoModel a, VideoInfoModel b) {
                int result;
                if (sortBy == belnora_MainActivity.SORT_BY_SIZE) {
                    result = Long.compare(a.getSize(), b.getSize());
                } else if (sortBy == belnora_MainActivity.SORT_BY_LENGTH) {
                    result = Long.compare(a.getDuration(), b.getDuration());
                } else if (sortBy == belnora_MainActivity.SORT_BY_DATE) {
                    // File.lastModified gives 0 for a missing file, so such entries sort as the
                    // oldest.
                    result = Long.compare(new File(a.getPath()).lastModified(), new File(b.getPath()).lastModified());
                } else {
                    // Case is ignored, so "b.mp4" and "A.mp4" sort as A before b.
                    result = a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
                }
                return sortAsc ? result : -result;
            }
        });
    }

    /**
     * Shows only the videos whose name holds the text, case aside; an empty text shows all.
     */
    public void searchVideo(String text) {
        // The text is kept so that later sorts, reloads and deletes reapply the same filter.
        searchText = text;
        videoListModels.clear();
        for (VideoInfoModel info : allVideos) {
            // Both sides are lowercased, so a search for "CAT" matches "my_cat.mp4".
            if (info.getDisplayName().toLowerCase().contains(text.toLowerCase())) {
                videoListModels.add(info);
            }
        }
        // Only the filtered subset is sorted. Both adapters are notified because either view may
        // be the one on screen.
        sortShown();
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }

    public void changeToGridMode() {
        listView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    public void changeToListMode() {
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the videos from MediaStore and redraws.
     */
    public void notifyDataChanged() {
        allVideos = mActivity.getVideoListModels();
        searchVideo(searchText);
    }

    private void playVideo(int position) {
        VideoInfoModel info = videoListModels.get(position);
        String path = info.getPath();
        Intent intent = new Intent(mActivity, belnora_VideoPlayerActivity.class);
        intent.putExtra("videoPath", path);
        // The saved seek applies only to the video that was played last.
        long seek = path.equals(mActivity.getHistoryPath()) ? mActivity.sharedPreferences.getLong("historySeek", 0) : 0;
        intent.putExtra("historySeek", seek);
        intent.putExtra("fileName", info.getDisplayName());
        startActivity(intent);
        mActivity.savePlayHistory(path, info.getDisplayName());
        // The playlist is a copy of the shown list, so later searches or sorts here leave the
        // player's order unchanged; play_index is this video's place in that copy.
        belnora_MainActivity.playList = new ArrayList<>(videoListModels);
        belnora_MainActivity.play_index = position;
    }

    /**
     * Popup for one row. pos must index videoListModels as it stands now, since Play goes through
     * playVideo(pos). Share and Details are passed to the Folders tab's adapter, so folderFragment
     * and its myAdapter must already exist.
     */
    public void showMoreMenu(final int pos, View view, final String Filepath, final VideoInfoModel videoInfoModel) {
        popup = new PopupMenu(mActivity, view);
        popup.getMenuInflater().inflate(R.menu.popup_menu2, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_play) {
                    playVideo(pos);
                } else if (id == R.id.menu_share) {
                    mActivity.folderFragment.myAdapter.onClickShare(Filepath);
                } else if (id == R.id.menu_delete) {
                    onClickDelete(Filepath, videoInfoModel);
                } else if (id == R.id.menu_detail) {
                    mActivity.folderFragment.myAdapter.showDetailDialog(videoInfoModel);
                } else if (id == R.id.menu_cut) {
                    Intent intent = new Intent(mActivity, belnora_TrimActivity.class);
                    intent.putExtra(belnora_TrimActivity.MEDIA_ITEM_PATH, Filepath);
                    startActivity(intent);
                }
                // Every item counts as handled, including ids not matched above.
                return true;
            }
        });
        popup.show();
    }

    /**
     * Removes the MediaStore row, the file and the list entry; the Folders tab reloads when it is
     * selected next.
     */
    public void onClickDelete(String Filepath, VideoInfoModel videoInfoModel) {
        // The MediaStore row is matched on its DATA column, which holds the file path, and removed
        // before the file itself.
        mActivity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{Filepath});
        new File(Filepath).delete();
        // VideoInfoModel does not override equals, so removal is by identity and the very object
        // shown must be passed.
        allVideos.remove(videoInfoModel);
        searchVideo(searchText);
        mActivity.setIsUpdate(true);
    }
}
