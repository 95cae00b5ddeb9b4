/*
 * Shows the unfinished downloads stored in PRDownloader's database as a list, with a header button
 * that pauses or starts all of them and a button that clears all of them. Each time the fragment
 * becomes visible to the user, loadDownloads refills allTasks with every unfinished task that has
 * a URL and video id, and fills adapterTasks with the same tasks minus format "140"; the adapter
 * draws its rows from adapterTasks. Each row's state is looked up per task id through
 * DownloadManager2.getDownloadInfo. RxBus "download_state" and "download_progress" events redraw
 * every row on the UI thread; they are subscribed in onCreateView and dropped in onDestroyView.
 */
package com.sd.huoli20250208ent.longvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.database.DownloadModel;
import com.downloader.utils.Utils;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.messageui.activity.PlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DownloadingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Compared with each model's format id in loadDownloads; a matching task still counts for the
     * header and the bulk actions, but it gets no row.
     */
    private static String audioFormatId = "140";

    private RecyclerView recyclerView;

    private View rootView;

    private View headerView;
    private ImageView operationIcon;
    private TextView operationText;
    private View clearView;

    /**
     * Every task accepted by loadDownloads, hidden audio tasks included; the header label and the
     * pause-all, start-all and clear actions all loop over this list rather than the visible rows.
     */
    List<DownloadModel> allTasks = new ArrayList<>();

    // Tasks shown in the list; those with the audio format id are left out
    List<DownloadModel> adapterTasks = new ArrayList<>();

    /**
     * Created once per inflation in onCreateView and null before that, which is why loadDownloads
     * checks it; setUserVisibleHint can run before the view exists.
     */
    DownloadingAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the fragment comes back, so listeners
        // are set up once per inflation; the bus events, dropped in onDestroyView, are taken again.
        if (rootView != null) {
            subscribeEvents();
            return rootView;
        }
        Context context = getContext();
        rootView = inflater.inflate(R.layout.fragment_downloading, container, false);
        headerView = rootView.findViewById(R.id.download_header);
        operationText = rootView.findViewById(R.id.download_operation_text);
        operationIcon = rootView.findViewById(R.id.download_operation_icon);
        recyclerView = rootView.findViewById(R.id.download_recycler_view);
        rootView.findViewById(R.id.download_operation).setOnClickListener(this);
        rootView.findViewById(R.id.download_clear).setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());

        recyclerView.addItemDecoration(dividerItemDecoration);


        recyclerView.setLayoutManager(layoutManager);
        adapter = new DownloadingAdapter();
        recyclerView.setAdapter(adapter);

        updateHeader();
        subscribeEvents();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribeEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        allTasks.clear();
        allTasks = null;
    }

    /**
     * Returns without doing anything until the view has been inflated. With at least one task, it
     * shows the header and chooses the label from isAllDownloading; with none, it hides the
     * header. Example: one task RUNNING and one PAUSED makes isAllDownloading false, so the header
     * offers start-all.
     */
    final void updateHeader() {
        if (headerView == null) {
            return;
        }

        final boolean hasTask = allTasks.size() > 0;
        if (hasTask) {
            if (headerView.getVisibility() != View.VISIBLE) {
                headerView.setVisibility(View.VISIBLE);
            }
            if (isAllDownloading()) {
                operationIcon.setImageResource(R.mipmap.list_icon_pause);
                operationText.setText(R.string.download_pause_all);
            } else {
                operationIcon.setImageResource(R.mipmap.list_icon_download);
                operationText.setText(R.string.download_start_all);
            }
        } else {
            if (headerView.getVisibility() == View.VISIBLE) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The operation button acts on the same test that set its label. When every task counts as
     * downloading, it pauses only the RUNNING and QUEUED ones. Otherwise it starts UNKNOWN tasks
     * fresh from their URL, video id and format id, and resumes PAUSED, FAILED and CANCELLED tasks
     * through DownloadManager2; tasks in any other state are left untouched.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.download_operation == id) {
            if (isAllDownloading()) {
                for (DownloadModel model : allTasks) {
                    DownloadInfo downloadInfo = DownloadManager2.getInstance().getDownloadInfo(model.getId());
                    if (downloadInfo.getStatus() == Status.RUNNING || downloadInfo.getStatus() == Status.QUEUED) {
                        PRDownloader.pause(model.getId());
                    }
                }
            } else {
                for (DownloadModel model : allTasks) {
                    DownloadInfo downloadInfo = DownloadManager2.getInstance().getDownloadInfo(model.getId());
                    if (downloadInfo.getStatus() == Status.UNKNOWN) {
                        DownloadManager2.getInstance().startPreparedDownload(model.getUrl(), model.getVideoId(), model.getFormatId());
                    } else if (downloadInfo.getStatus() == Status.PAUSED || downloadInfo.getStatus() == Status.FAILED||downloadInfo.getStatus() ==Status.CANCELLED) {
                        DownloadManager2.getInstance().resumeDownload(model.getId());
                    }
                }
            }
        } else if (R.id.download_clear == id) {
            // Runs only after the user confirms. It cancels and deletes every task in allTasks,
            // including audio tasks that have no row, then empties both lists so that the list and
            // the hidden header match.
            new AlertDialog.Builder(getActivity()).setMessage(R.string.download_clear_task_waring)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (DownloadModel model : allTasks) {
                                DownloadManager2.getInstance().cancelAndDelete(model.getId());
                            }
                            allTasks.clear();
                            adapterTasks.clear();
                            adapter.notifyDataSetChanged();
                            updateHeader();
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
    }

    /**
     * Returns false at the first task that is not COMPLETED, RUNNING or QUEUED. An empty list
     * yields true, but updateHeader only asks when tasks exist, and onClick's loops do nothing on
     * an empty list.
     */
    private boolean isAllDownloading() {
        for (DownloadModel model : allTasks) {
            DownloadInfo downloadInfo = DownloadManager2.getInstance().getDownloadInfo(model.getId());
            if (downloadInfo.getStatus() == Status.COMPLETED || downloadInfo.getStatus() == Status.RUNNING
                    || downloadInfo.getStatus() == Status.QUEUED) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Goes straight to PRDownloader, whereas the header's start-all resumes through
     * DownloadManager2.
     */
    private void resumeTask(int taskId) {
        PRDownloader.resume(taskId);
    }

    private void pauseTask(int id) {
        PRDownloader.pause(id);
    }

    /**
     * True only for file names that end in lowercase ".mp4".
     */
    private boolean isVideo(DownloadModel model) {
        return model.getFileName().endsWith(".mp4");
    }

    /**
     * Binds rows from adapterTasks, the same list object the fragment edits, so clearing or
     * removing items takes effect once the matching notify call runs.
     */
    class DownloadingAdapter extends BaseQuickAdapter<DownloadModel, BaseViewHolder> {

        public DownloadingAdapter() {
            super(R.layout.layout_downloading_list_item, adapterTasks);
            // The empty view appears whenever adapterTasks has no rows, including after a clear or
            // before the first load.
            setEmptyView(CommonUtils.getEmptyView(getContext(), "当前无任务"));
        }

        @Override
        protected void convert(BaseViewHolder helper, DownloadModel item) {

            ImageView pic = helper.getView(R.id.pic);
            TextView dName = helper.getView(R.id.download_name);
            TextView dSize = helper.getView(R.id.download_size);
            TextView dStatus = helper.getView(R.id.download_status);
            ProgressBar dProg = helper.getView(R.id.progressBar);
            View dClose = helper.getView(R.id.download_close);

            // Rows are recycled, so the bar is first reset to 0 of 100; the branches below then
            // set the real percentage.
            dProg.setMax(100);
            dProg.setProgress(0);

            //获取封面
            CommonUtils.loadImageWithErrorPlaceholder(getApplicationContext(),
                    item.getThumb(), CommonUtils.getYouCoverBackUrl(getApplicationContext(), item.getVideoId()),pic);

            // On confirm, the task is acted on only if it is still in allTasks, because a reload
            // or a clear may have dropped it while the dialog was open. It is then cancelled and
            // deleted, removed from both lists, and its row is removed at this holder's current
            // adapter position.
            dClose.setOnClickListener(v -> {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.download_remove_task_waring)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (allTasks.contains(item)) {
                                    DownloadManager2.getInstance().cancelAndDelete(item.getId());

                                    allTasks.remove(item);
                                    adapterTasks.remove(item);
                                    adapter.notifyItemRemoved(helper.getAdapterPosition());
                                    updateHeader();
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            });
            // If the finished file exists at the download path, the player opens with that local
            // path and the video id. Otherwise the tap follows the current status: RUNNING pauses,
            // PAUSED or FAILED resumes, and UNKNOWN or CANCELLED starts a prepared download again.
            // QUEUED, COMPLETED and any status without a case do nothing.
            dStatus.setOnClickListener(v -> {
                String downloadFileName = DownloadManager2.getDownloadFileName(item);
                final File file = new File(downloadFileName);
                if (file.exists()) {
                    Intent intent = new Intent(getActivity(), PlayerActivity.class);
                    intent.putExtra("url", downloadFileName);
                    intent.putExtra("videoId", item.getVideoId());
                    startActivity(intent);
                } else {
                    Status currentStatus = DownloadManager2.getInstance().getDownloadInfo(item.getId()).getStatus();

                    switch (currentStatus) {
                        case QUEUED:
                            break;
                        case RUNNING:
                            pauseTask(item.getId());
                            break;
                        case PAUSED:
                        case FAILED:
                            resumeTask(item.getId());
                            break;
                        case UNKNOWN:
                        case CANCELLED:
                            DownloadManager2.getInstance().startPreparedDownload(item.getUrl(), item.getVideoId(), item.getFormatId());
                            break;
                        case COMPLETED:
                            break;
                    }

                }
            });
            dName.setText(item.getFileName());
            // Live progress from DownloadInfo takes priority over the stored model bytes; a stored
            // total of 0 shows the unknown-size text. Example: a total of 52428800 bytes / 1048576
            // shows 50.0MB, and 13107200 current bytes gives 0.25 * 100 = 25 on the bar.
            Progress progress = DownloadManager2.getInstance().getDownloadInfo(item.getId()).getProgress();
            if (progress != null) {
                dSize.setText(String.format(java.util.Locale.US, "%.1fMB", progress.totalBytes / 1048576.0f));
                dProg.setProgress((int) (progress.currentBytes / (float) progress.totalBytes * 100));
            } else if (item.getTotalBytes() == 0) {
                dSize.setText(R.string.download_unknown);
                dProg.setProgress(0);
            } else {
                dSize.setText(String.format(java.util.Locale.US, "%.1fMB", item.getTotalBytes() / 1048576.0f));
                dProg.setProgress((int) (item.getDownloadedBytes() / (float) item.getTotalBytes() * 100));
            }
            // An existing file at the download path always shows the play label, whatever status
            // is recorded; only when the file is missing is the label taken from the status.
            String downloadFileName = DownloadManager2.getDownloadFileName(item);
            final File file = new File(downloadFileName);
            if (file.exists()) {
                dStatus.setText("播放");
            } else {
                Status status = DownloadManager2.getInstance().getDownloadInfo(item.getId()).getStatus();

                switch (status) {
                    case QUEUED:
                        dStatus.setText(R.string.download_wait);
                        break;
                    case RUNNING:
                        dStatus.setText(R.string.download_pause);
                        break;
                    case PAUSED:
                        dStatus.setText(R.string.download_resume);
                        break;
                    case COMPLETED:
                        dStatus.setText("播放");
                        break;
                    case UNKNOWN:
                        dStatus.setText(R.string.label_download);
                        break;
                    case FAILED:
                        dStatus.setText(R.string.download_retry);
                        break;
                    case CANCELLED:
                        break;
                    case PREPARING:
                        dStatus.setText("准备中");
                        break;
                }
            }

        }
    }


    /**
     * Data is loaded here rather than in onCreateView, so the list is rebuilt from the database
     * each time the fragment becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadDownloads();
        }
    }

    /**
     * Reads every stored model, clears both lists, and skips finished tasks and those missing a
     * URL or video id. Example: a total of 100 with 100 downloaded is skipped, but a total of 0 is
     * kept because its size is not yet known. The header is updated before the adapter so that
     * both reflect the new lists.
     */
    private void loadDownloads() {
        List<DownloadModel> downloadModels = Utils.getDownloadModels();
        allTasks.clear();
        adapterTasks.clear();
        for (DownloadModel model : downloadModels) {
            if (model.getTotalBytes() > 0 && model.getDownloadedBytes() >= model.getTotalBytes()) {
                continue;
            }
            if (TextUtils.isEmpty(model.getUrl()) || TextUtils.isEmpty(model.getVideoId())) {
                continue;
            }

            // Both branches add to allTasks; only the audio format is kept out of the visible
            // rows.
            if (Objects.equals(model.getFormatId(), audioFormatId)) {
                allTasks.add(model);
            } else {
                allTasks.add(model);
                adapterTasks.add(model);
            }
        }
        updateHeader();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Bus callbacks ignore their payload and rebind every row; the work goes through the host
     * activity's runOnUiThread because view updates must happen on the UI thread.
     */
    private void refreshList() {
        getActivity().runOnUiThread(() -> {
            updateHeader();
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Called on each onCreateView, including when the kept root view is reused, because
     * onDestroyView unregisters this fragment from the bus.
     */
    protected void subscribeEvents() {
        RxBus.getDefault().subscribe(this, "download_state", new RxBus.Callback<DownloadInfo>() {
            @Override
            public void onEvent(DownloadInfo info) {
                refreshList();
            }
        });
        RxBus.getDefault().subscribe(this, "download_progress", new RxBus.Callback<DownloadInfo>() {
            @Override
            public void onEvent(DownloadInfo info) {
                refreshList();
            }
        });
    }

    /**
     * Drops every bus subscription registered under this fragment, covering both tags at once.
     */
    private void unsubscribeEvents() {
        RxBus.getDefault().unregister(this);
    }

}
