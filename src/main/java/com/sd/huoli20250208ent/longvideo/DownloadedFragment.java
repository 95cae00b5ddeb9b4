/*
 * Shows finished downloads in a two-column grid, plays one in PlayerActivity when its file is on
 * disk, and deletes one or many through DownloadManager2. The adapter is built over the fragment's
 * own downloadModels list, so the fragment refills or trims that list in place and then notifies
 * the adapter. loadDownloads refills it from the download database each time the fragment becomes
 * visible. The manage button enters an edit mode in which the footer replaces the header and the
 * adapter keeps a parallel list of checkbox states that delete, select-all and back act on.
 * updateSummary keeps the header count and its visibility in step after each change.
 */
package com.sd.huoli20250208ent.longvideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.downloader.database.DownloadModel;
import com.downloader.utils.Utils;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.messageui.activity.PlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 下载
 *
 */
public class DownloadedFragment extends BaseFragment implements View.OnClickListener, Availability {
    /**
     * loadDownloads leaves out downloads whose format id equals this value, even when they are
     * complete.
     */
    private static String excludedFormatId = "140";

    /**
     * Kept after the first inflation so that onCreateView can return the same view tree instead of
     * rebuilding the views and the adapter.
     */
    private View rootView;
    /**
     * Holds the summary count. It is hidden when the list is empty and while edit mode is on.
     */
    private View headerView;
    private TextView summaryText;
    private TextView selectText;
    /**
     * Holds the delete and select-all controls, and is visible only in edit mode.
     */
    private View footerView;
    private RecyclerView recyclerView;
    private View placeholderView;
    /**
     * Created in onCreateView, so it is null until the view exists.
     */
    DownloadAdapter adapter;
    /**
     * True from enterEditMode until exitEditMode. While it is true, the adapter's selection list
     * exists and tapping a row toggles its checkbox instead of playing it.
     */
    private boolean editMode;

    /**
     * The adapter is given this exact list as its data, so it is cleared and trimmed in place
     * rather than replaced with a new list.
     */
    List<DownloadModel> downloadModels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated, the cached tree is returned, and the listeners and adapter
        // set up below stay attached to it.
        if (rootView != null) {
            return rootView;
        }

        this.rootView = inflater.inflate(R.layout.fragment_downloaded, container, false);
        this.headerView = rootView.findViewById(R.id.download_header);
        this.footerView = rootView.findViewById(R.id.download_footer);
        this.summaryText = rootView.findViewById(R.id.download_summary);
        this.selectText = rootView.findViewById(R.id.download_select);
        this.recyclerView = rootView.findViewById(R.id.download_recycler_view);
        this.selectText.setOnClickListener(this);
        rootView.findViewById(R.id.download_delete)
                .setOnClickListener(this);
        rootView.findViewById(R.id.download_manager)
                .setOnClickListener(this);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.adapter = new DownloadAdapter();
        this.recyclerView.setAdapter(adapter);
        // loadDownloads may run from the visibility hint before the views exist, and updateSummary
        // returns early then, so the count is refreshed here once the text view is found.
        updateSummary();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared list also empties the adapter's data, because both refer to the same
        // list.
        downloadModels.clear();
    }

    /**
     * 修改标题的内容
     *
     */
    final void updateSummary() {
        // Covers calls made before onCreateView, such as a load triggered by the visibility hint.
        if (this.summaryText == null) {
            return;
        }
        final Resources resources = getResources();
        final int size = downloadModels.size();
        summaryText.setText(resources.getString(R.string.download_summary, size));
        // With 3 items the header shows the formatted count of 3 and is made visible. With 0 items
        // it is set to GONE.
        final boolean visible = size > 0;
        if (!visible) {
            if (headerView.getVisibility() == View.VISIBLE) {
                headerView.setVisibility(View.GONE);
            }
        } else {
            if (headerView.getVisibility() != View.VISIBLE) {
                headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void enterEditMode() {
        // Repeated taps on the manage button are ignored, so the existing selection states are not
        // reset.
        if (editMode) {
            return;
        }
        editMode = true;
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        // Builds a new selection list with every entry false, sized to the current items, and
        // redraws the rows with checkboxes.
        this.adapter.enterSelectionMode();
    }

    private void exitEditMode() {
        if (!editMode) {
            return;
        }
        // editMode is cleared before the adapter drops its selection list, so the rebind that
        // follows takes the branch without checkboxes and never reads the list.
        editMode = false;
        headerView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.GONE);
        this.adapter.exitSelectionMode();
    }

    private void confirmDeleteSelected() {
        // Outside edit mode this list is empty, so the toast below is shown instead of the dialog.
        final List<DownloadModel> selections = this.adapter.getSelections();
        if (selections.size() == 0) {
            Toast.makeText(getContext(), R.string.download_select_waring, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.download_delete_waring)
                .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each chosen download is cancelled and deleted by its id
                                        // before its model is taken out of the list.
                                        for (final DownloadModel model : selections) {
                                            DownloadManager2.getInstance().cancelAndDelete(model.getId());
                                        }

                                        // The selections are the same objects taken from this
                                        // list, so removeAll finds each one of them.
                                        DownloadedFragment.this.downloadModels.removeAll(selections);
                                        // Leaving edit mode discards the selection list, whose
                                        // indexes no longer match the shortened list, and rebinds
                                        // every row.
                                        exitEditMode();
                                        updateSummary();
                                        dialog.dismiss();
                                    }
                                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.download_manager == id) {
            enterEditMode();
        } else if (R.id.download_delete == id) {
            confirmDeleteSelected();
        } else if (R.id.download_select == id) {
            this.adapter.toggleSelectAll();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the back press was used to leave edit mode. Returning false lets the
        // caller handle the press as usual.
        if (this.editMode) {
            exitEditMode();
            return true;
        }
        return false;
    }

    /**
     * Reloads the finished downloads whenever this fragment becomes visible to the user.
     *
     * @param isVisibleToUser whether the fragment is now visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a reload. Being hidden does not.
        if (isVisibleToUser) {
            loadDownloads();
        }
    }

    private void loadDownloads() {
        final List<DownloadModel> list = Utils.getDownloadModels();
        // The list is cleared in place so the adapter keeps referring to it.
        downloadModels.clear();
        // A model is kept only when it has a url, a video id, and a positive total size that the
        // downloaded bytes have reached. For example, 999 of 1000 bytes is skipped, while 1000 of
        // 1000 is kept.
        for (DownloadModel model : list) {
            // 下载未完成不显示
            if (TextUtils.isEmpty(model.getUrl())
                    || model.getTotalBytes() <= 0 || model.getDownloadedBytes() < model.getTotalBytes()
                    ||  TextUtils.isEmpty(model.getVideoId())
                    ) {
                continue;
            }
            // Objects.equals accepts a null format id, and such a download never matches, so it
            // stays in the list.
            if(Objects.equals(model.getFormatId(), DownloadedFragment.excludedFormatId)){
                // 格式 140 不显示
                continue;
            }
            downloadModels.add(model);
        }
        updateSummary();
        if (editMode) this.adapter.enterSelectionMode();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private class DownloadViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        CheckBox checkBox;
        ImageView thumbView;
        TextView nameText;
        TextView timeText;
        TextView sizeText;
        View closeView;

        DownloadViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.download_checkbox);
            this.thumbView = view.findViewById(R.id.pic);
            this.nameText = view.findViewById(R.id.download_name);
            this.timeText = view.findViewById(R.id.download_timestamp);
            this.sizeText = view.findViewById(R.id.download_size);
            this.closeView = view.findViewById(R.id.download_close);
            this.closeView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();
            if (view == itemView) {
                if (editMode) {
                    adapter.toggleSelection(position);
                } else {
                    final DownloadModel model = downloadModels.get(position);
                    final String url = DownloadManager2.getDownloadFileName(model);
                    if (new File(url).exists()) {
                        final Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("videoId", model.getVideoId());
                        intent.putExtra("downloadId", model.getId());
                        startActivity(intent);
                    }
                }
            } else {
                if (R.id.download_close == view.getId()) {
                    // 删除
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.download_delete_waring)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final DownloadModel model = downloadModels.get(position);
                                    DownloadManager2.getInstance().cancelAndDelete(model.getId());
                                    downloadModels.remove(model);
                                    if (editMode) adapter.selectedStates.remove(position);
                                    adapter.notifyItemRemoved(position);
                                    updateSummary();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                }
            }
        }
    }

    /**
     * Binds each DownloadModel to a row with a thumbnail, name, duration, size and delete button,
     * plus a checkbox in edit mode. Selection state lives in selectedStates, indexed like the
     * list.
     */
    class DownloadAdapter extends BaseQuickAdapter<DownloadModel, BaseViewHolder> {

        private SimpleDateFormat dateFormat;
        /**
         * One Boolean per item, true when that item is selected. It is null until the first
         * enterSelectionMode and null again after exitSelectionMode.
         */
        private List<Boolean> selectedStates;

        public DownloadAdapter() {
            // Handing over downloadModels makes the fragment's list this adapter's data.
            super(R.layout.layout_downloaded_list_item_old, downloadModels);
            this.dateFormat = new SimpleDateFormat(getResources()
                    .getString(R.string.download_date_format), Locale.CHINA);
            // Shown in place of the grid whenever the list is empty.
            setEmptyView(CommonUtils.getEmptyView(getContext(), "当前无资源"));
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // In edit mode a tap flips that row's checkbox and plays nothing.
                    if (editMode) {
                        toggleSelection(position);
                    } else {
                        final DownloadModel model = downloadModels.get(position);
                        // The local path is derived from the model. Playback starts only if that
                        // file exists; otherwise a toast reports it missing.
                        final String url = DownloadManager2.getDownloadFileName(model);
                        File nFile = new File(url);
                        if (nFile.exists()) {
                            // The player receives the path, the video id and the download id as
                            // extras.
                            final Intent intent = new Intent(getActivity(), PlayerActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("videoId", model.getVideoId());
                            intent.putExtra("downloadId", model.getId());
                            startActivity(intent);
                        }else {
                            showToast("本地视频不存在");
                        }
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder holder, DownloadModel model) {
            CheckBox checkBox = holder.getView(R.id.download_checkbox);
            ImageView thumbView = holder.getView(R.id.pic);
            TextView nameText = holder.getView(R.id.download_name);
            TextView timeText = holder.getView(R.id.download_timestamp);
            TextView sizeText = holder.getView(R.id.download_size);
            View closeView = holder.getView(R.id.download_close);
            // The row layout is shared with the catalogue lists, which offer no delete.
            closeView.setVisibility(View.VISIBLE);
            int adapterPosition = holder.getAdapterPosition();

            // Loads the model's thumbnail. If that fails, it falls back to a cover url built from
            // the video id.
            CommonUtils.loadImageWithErrorPlaceholder(getApplicationContext(), model.getThumb(), CommonUtils.getYouCoverBackUrl(getApplicationContext(), model.getVideoId()), thumbView);
            // The position is read when the delete is confirmed, as rows above may have gone since
            // this one was bound.
            closeView.setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.download_delete_waring)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final int position = holder.getAdapterPosition();
                            final DownloadModel model = downloadModels.get(position);
                            // Cancels the download and deletes its data by id before the row is
                            // removed.
                            DownloadManager2.getInstance().cancelAndDelete(model.getId());
                            downloadModels.remove(model);
                            // Removing the same index keeps selectedStates aligned with the list
                            // once the row is gone.
                            if (editMode) selectedStates.remove(position);
                            // The adapter field refers to this same adapter. notifyItemRemoved
                            // removes the row and shifts the positions of the rows after it.
                            adapter.notifyItemRemoved(position);
                            updateSummary();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show());
            if (editMode) {
                if (checkBox.getVisibility() != View.VISIBLE) {
                    checkBox.setVisibility(View.VISIBLE);
                }
                // selectedStates is indexed like the list, and it exists only while in edit mode.
                // It is sized when selection mode is entered or the list reloads.
                checkBox.setChecked(this.selectedStates.get(adapterPosition));
            } else {
                if (checkBox.getVisibility() == View.VISIBLE) {
                    checkBox.setVisibility(View.GONE);
                }
            }
            DownloadModel downloadModel = downloadModels.get(adapterPosition);
            nameText.setText(downloadModel.getFileName());
            timeText.setText(getDuartionText(downloadModel.getVideoLength()));
            // For example, 5,242,880 bytes divided by 1,048,576 gives 5.0, shown as 5.0MB.
            // Locale.US keeps a dot as the decimal separator.
            sizeText.setText(String.format(Locale.US, "%.1fMB", ((float) downloadModel.getTotalBytes()) / (1024 * 1024)));
        }

        /**
         * Formats a length given in seconds. For example, 3725 gives 1:02:05, 125 gives 2:05, 45
         * gives 45, and 3600 gives 1:00:00.
         */
        private String getDuartionText(long seconds) {
            final StringBuilder builder = new StringBuilder();
            long tempSeconds = seconds;
            tempSeconds = tempSeconds % 60;
            final long minutes = seconds / 60;
            final long hours = minutes / 60;
            final long minutesRest = minutes % 60;
            // Hours are shown only when present, and the minutes after them are then padded to two
            // digits. Under an hour, the minutes are unpadded and the seconds are padded.
            if (hours > 0) {
                builder.append(hours);
                builder.append(':');
                builder.append(String.format("%02d", minutesRest));
                builder.append(':');
                builder.append(String.format("%02d", tempSeconds));
            } else if (minutesRest > 0) {
                builder.append(minutesRest);
                builder.append(':');
                builder.append(String.format("%02d", tempSeconds));
            } else {
                builder.append(tempSeconds);
            }
            return builder.toString();
        }

        /**
         * Offers "select none" when every item is already selected, and "select all" otherwise.
         */
        private void updateSelectAllLabel() {
            if (isAllSelected()) {
                selectText.setText(R.string.label_select_none);
            } else {
                selectText.setText(R.string.label_select_all);
            }
        }

        /**
         * An empty list counts as all selected, because the loop finds no false entry.
         */
        private boolean isAllSelected() {
            for (boolean b : this.selectedStates) {
                if (!b) {
                    return false;
                }
            }
            return true;
        }

        private void toggleSelectAll() {
            // If any item is unselected, every item becomes selected. Only when all are already
            // selected are they all cleared.
            final boolean selectAll = !isAllSelected();
            Collections.fill(this.selectedStates, selectAll);
            if (selectAll) {
                selectText.setText(R.string.label_select_none);
            } else {
                selectText.setText(R.string.label_select_all);
            }
            // Every row is rebound so that its checkbox reflects the filled value.
            this.notifyDataSetChanged();
        }

        /**
         * Every item starts unselected. The list is sized to the item count at this moment; a
         * reload in edit mode sizes it again.
         */
        private void enterSelectionMode() {
            final int size = downloadModels.size();
            this.selectedStates = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                this.selectedStates.add(false);
            }
            selectText.setText(R.string.label_select_all);
            this.notifyDataSetChanged();
        }

        private void exitSelectionMode() {
            // The list is cleared and then dropped. getSelections and the binding code read it
            // only while editMode is true.
            this.selectedStates.clear();
            this.selectedStates = null;
            this.notifyDataSetChanged();
        }

        private void toggleSelection(int position) {
            // Positions outside the list, such as a negative one, are ignored instead of raising
            // an index error.
            if (position < 0 || position >= downloadModels.size()) {
                return;
            }
            // Flips one entry, rebinds only that row, and then refreshes the select-all label,
            // since the flip may complete or break a full selection.
            this.selectedStates.set(position, !this.selectedStates.get(position));
            this.notifyItemChanged(position);
            updateSelectAllLabel();
        }

        private List<DownloadModel> getSelections() {
            // Outside edit mode there is no selection list, so the result is an empty list.
            if (!editMode) {
                return new ArrayList<>();
            }
            final List<DownloadModel> selected = new ArrayList<>();
            final int size = downloadModels.size();
            // Walks both lists by the same index. For example, the states true, false, true pick
            // items 0 and 2.
            for (int i = 0; i < size; ++i) {
                if (this.selectedStates.get(i)) {
                    selected.add(downloadModels.get(i));
                }
            }
            return selected;
        }
    }
}
