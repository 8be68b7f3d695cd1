/*
 * Edits one program on screen and saves it back to the server. onCreate reads the program and
 * whether it is new, makes sure fonts are cached, then either shows an empty program or fetches
 * and rebuilds the stored one; the server's replies arrive as handler messages 76, 55 and 53 in
 * handleDataMessage. Once the program is shown, ProgramFrame reports taps through setElement,
 * which opens a panel; the panels only flag their edits, and the applyChanges loop renders what
 * they flagged every 200 ms. All of these share programView, currentPanel and dataHandler, and the
 * buttons other than back do nothing until programView is set.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.CloudHttpClient;
import app.display.AnimatedFrameRenderer;
import app.display.AnimationDisplayItem;
import app.display.ClockWidget;
import app.display.CountdownItem;
import app.display.DateElement;
import app.display.HtmlWidget;
import app.display.HumidityDisplay;
import app.display.MovieItem;
import app.display.ObjectRenderer;
import app.display.PartitionPainter;
import app.display.PictureRenderer;
import app.display.ResourceCache;
import app.display.SubtitleItem;
import app.display.TableWidget;
import app.display.TemperatureElement;
import app.display.TextElement;
import app.display.WeatherDisplayItem;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.AnimationModel;
import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.CoolModel;
import com.fk189.fkcloud.model.DateModel;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.HtmlModel;
import com.fk189.fkcloud.model.HumidityModel;
import com.fk189.fkcloud.model.MovieModel;
import com.fk189.fkcloud.model.PartitionModel;
import com.fk189.fkcloud.model.PictureModel;
import com.fk189.fkcloud.model.ProgramModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.SubtitleModel;
import com.fk189.fkcloud.model.TableModel;
import com.fk189.fkcloud.model.TemperatureModel;
import com.fk189.fkcloud.model.TextModel;
import com.fk189.fkcloud.model.TimeModel;
import com.fk189.fkcloud.model.WeatherModel;
import com.fk189.fkcloud.request.ProgramFilterRequest;
import com.fk189.fkcloud.response.ProgramResult;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertDialog;
import com.fk189.fkcloud.view.user.programView.ProgramFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The program editor. ProgramNewFragment starts it with the extras map{ProgramModel, IsAdd}: a new
 * program starts empty, an existing one is fetched from /client/getProgram. The program is drawn
 * by ProgramFrame; tapping a partition (or the page off every partition) opens its partition
 * panel, tapping it again the panel of its object, and the panels edit the renderers in place.
 * Saving sends the whole program to /client/updateProgram, which stores a program it does not know
 * yet, and returns it to the caller under "programModel".
 */
public class ProgramActivity extends ProgramBaseActivity
        implements ProgramView, PropertyEditorCallback, View.OnClickListener {
    /**
     * Null until showProgram runs, which happens after the fonts are cached and, for a stored
     * program, after its fetch; onClick and onDestroy check it for that reason.
     */
    private app.display.ProgramView programView = null;
    /**
     * For a stored program only its ID and title name are read here; programView is built from the
     * fetched model instead.
     */
    private ProgramModel programModel;
    private boolean isAdd;

    private ProgramFrame programFrame;
    private RelativeLayout webViewLayout;
    private TextView zoomText;
    /**
     * setElement checks this panel's type to choose between the partition panel and the object
     * panel, and closePanel dismisses it before another opens.
     */
    private ViewConvertDialog currentPanel = null;
    private ListSelectorDialog objectTypeDialog = null;

    /**
     * The object types a new partition can hold, with the names shown in the chooser.
     */
    private static final int[][] OBJECT_TYPES = {
            {AppConst.OBJECT_TYPE_TEXT, R.string.text_name}, {AppConst.OBJECT_TYPE_COOL, R.string.cool_name}, {AppConst.OBJECT_TYPE_SUBTITLE, R.string.subtitle_name},
            {AppConst.OBJECT_TYPE_PICTURE, R.string.picture_name}, {AppConst.OBJECT_TYPE_MOVIE, R.string.movie_name}, {AppConst.OBJECT_TYPE_ANIMATION, R.string.animation_name},
            {AppConst.OBJECT_TYPE_CLOCK, R.string.clock_name}, {AppConst.OBJECT_TYPE_DATE, R.string.date_name}, {AppConst.OBJECT_TYPE_TIME, R.string.time_name},
            {AppConst.OBJECT_TYPE_TEMPERATURE, R.string.temperature_name}, {AppConst.OBJECT_TYPE_HUMIDITY, R.string.humidity_name}, {AppConst.OBJECT_TYPE_WEATHER, R.string.weather_name},
            {AppConst.OBJECT_TYPE_TABLE, R.string.table_name}, {AppConst.OBJECT_TYPE_HTML, R.string.html_code}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);

        programFrame = findViewById(R.id.program_frame);
        webViewLayout = findViewById(R.id.program_web_layout);
        zoomText = findViewById(R.id.program_zoom);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.program_save).setOnClickListener(this);
        findViewById(R.id.program_add).setOnClickListener(this);
        findViewById(R.id.program_delete).setOnClickListener(this);
        findViewById(R.id.program_zoom_in).setOnClickListener(this);
        findViewById(R.id.program_zoom_out).setOnClickListener(this);

        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra("map");
        // The caller must put both entries in the map; a missing IsAdd fails when it is unboxed to
        // boolean.
        programModel = (ProgramModel) map.get("ProgramModel");
        isAdd = (Boolean) map.get("IsAdd");
        ((TextView) findViewById(R.id.title)).setText(programModel.getPartitionName());

        // The renderers and the panels read their fonts from the cache, so an empty cache is
        // filled from /client/getFonts (reply 76) before the program is shown.
        if (ResourceCache.getInstance().getFontModels() == null || ResourceCache.getInstance().getFontModels().size() == 0) {
            // Request code 0 is the one onWaitFinished answers with fetchFonts, so the program
            // opens only after reply 76 has filled the cache.
            requestWhenReady(0, null);
        } else {
            openProgram();
        }
    }

    /**
     * Runs once fonts are cached: a new program is shown at once from the model passed in, while a
     * stored one is shown only when reply 55 arrives.
     */
    private void openProgram() {
        if (isAdd) {
            showProgram(new app.display.ProgramView(this, programModel));
        } else {
            loadProgram(programModel.getProgramID());
        }
    }

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        if (requestCode == 0) fetchFonts();
    }

    @Override
    protected void onDestroy() {
        // The applyChanges loop is removed first so it cannot run again after rendering stops;
        // programView is still null here if the program was never shown.
        dataHandler.removeCallbacks(applyChanges);
        if (programView != null) {
            programView.stopRender(false);
        }
        super.onDestroy();
    }

    /**
     * The frame gets this activity as its callback and the view before rendering starts; then each
     * partition is laid out and the applyChanges loop begins, and since the loop keeps reposting
     * itself it is started only here.
     */
    private void showProgram(app.display.ProgramView view) {
        programView = view;
        programFrame.setCallback(this);
        programFrame.setProgram(programView);
        programView.startRender();
        // Each partition renders its background and border and prepares its objects, as after a
        // resize.
        for (PartitionPainter partition : programView.getPartitions()) partition.relayout();
        programFrame.requestLayout();
        dataHandler.post(applyChanges);
    }

    /**
     * The panels only flag their edits: a page or partition with setMoved(true) and setAlpha(the
     * layers to redraw), an object with setEnabled(true) and setBaseWidth(the parts to rebuild).
     * This loop renders again what they flagged, as relayout() does for everything.
     */
    private final Runnable applyChanges = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            // A copy, so that appending the page itself leaves the partition list unchanged; the
            // page is handled after all its partitions.
            List<PartitionPainter> painters = new ArrayList<>(programView.getPartitions());
            painters.add(programView);
            for (PartitionPainter painter : painters) {
                if (painter.isMoved()) {
                    // The flag is cleared before rendering, so an edit a panel makes during the
                    // next 200 ms is picked up on the following pass; the alpha value the panel
                    // stored becomes the layers to render.
                    painter.setMoved(false);
                    painter.setFlags(painter.getAlpha());
                    painter.startRender();
                }
                for (ObjectRenderer element : painter.getElements()) {
                    // Only objects a panel flagged are rebuilt: the flag is cleared, and the parts
                    // to rebuild are copied from baseWidth into baseHeight before onPrepare runs.
                    if (!element.isEnabled()) continue;
                    element.onDrawStateChanged(true);
                    element.setBaseHeight(element.getBaseWidth());
                    element.setEnabled(false);
                    element.onPrepare();
                }
            }
            // Reposts itself; the loop ends when the activity is finishing or when onDestroy
            // removes it.
            dataHandler.postDelayed(this, 200);
        }
    };

    /**
     * Rebuilds the fetched program: each element is attached to the partition with its
     * partition ID, in the order of the partition list.
     */
    private app.display.ProgramView buildProgram(ProgramResult result) {
        // Example: partitions P1 and P2, with a text in P1 and a subtitle and a picture in P2,
        // give P1 one element and P2 two.
        app.display.ProgramView view = new app.display.ProgramView(this, result.getProgramModel());
        Map<String, PartitionPainter> painters = new HashMap<>();
        for (PartitionModel model : listOf(result.getPartitionList())) {
            PartitionPainter painter = new PartitionPainter(this, model);
            // A duplicate partition ID maps to the later partition, so its elements go only there;
            // an element whose ID matches no partition is dropped by attach.
            painters.put(model.getPartitionID(), painter);
            view.getPartitions().add(painter);
        }
        // The order of these loops fixes each partition's element order: a partition holding a
        // text and a subtitle lists the subtitle first.
        for (SubtitleModel m : listOf(result.getSubtitleList())) attach(painters, m.getPartitionID(), new SubtitleItem(this, m));
        for (TextModel m : listOf(result.getTextList())) attach(painters, m.getPartitionID(), new TextElement(this, m));
        for (AnimationModel m : listOf(result.getAnimationList())) attach(painters, m.getPartitionID(), new AnimationDisplayItem(this, m));
        for (ClockModel m : listOf(result.getClockList())) attach(painters, m.getPartitionID(), new ClockWidget(this, m));
        for (DateModel m : listOf(result.getDateList())) attach(painters, m.getPartitionID(), new DateElement(this, m));
        for (HumidityModel m : listOf(result.getHumidityList())) attach(painters, m.getPartitionID(), new HumidityDisplay(this, m));
        for (MovieModel m : listOf(result.getMovieList())) attach(painters, m.getPartitionID(), new MovieItem(this, m));
        for (PictureModel m : listOf(result.getPictureList())) attach(painters, m.getPartitionID(), new PictureRenderer(this, m));
        for (TemperatureModel m : listOf(result.getTemperatureList())) attach(painters, m.getPartitionID(), new TemperatureElement(this, m));
        for (WeatherModel m : listOf(result.getWeatherList())) attach(painters, m.getPartitionID(), new WeatherDisplayItem(this, m));
        for (CoolModel m : listOf(result.getCoolList())) attach(painters, m.getPartitionID(), new AnimatedFrameRenderer(this, m));
        for (TimeModel m : listOf(result.getTimeList())) attach(painters, m.getPartitionID(), new CountdownItem(this, m));
        for (TableModel m : listOf(result.getTableList())) attach(painters, m.getPartitionID(), new TableWidget(this, m));
        for (HtmlModel m : listOf(result.getHtmlList())) attach(painters, m.getPartitionID(), new HtmlWidget(this, m));
        for (PartitionPainter painter : view.getPartitions()) {
            // The first element in that order becomes the selected one, which createPanel later
            // opens; a partition without elements keeps no selection.
            if (!painter.getElements().isEmpty()) painter.setSelectedElement(painter.getElements().get(0));
        }
        return view;
    }

    /**
     * Lets a reply omit any list: null reads as empty, and any other list is used as it is.
     */
    private static <T> List<T> listOf(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    private static void attach(Map<String, PartitionPainter> painters, String partitionID, ObjectRenderer renderer) {
        PartitionPainter painter = painters.get(partitionID);
        if (painter != null) painter.getElements().add(renderer);
    }

    /**
     * Sends the program with its partitions and every element list, as the resize path of
     * ProgramNewFragment does.
     */
    private void saveProgram() {
        ProgramFilterRequest request = new ProgramFilterRequest();
        // The element lists are filled from the view first, then the model gets the current
        // sub-user as modifier, and every partition model is added in display order.
        ProgramNewFragment.collectSelectedObjects(request, programView);
        programView.getProgramModel().setModifyUserID(CloudHttpClient.getInstance().getUserModel().getSubUserID());
        request.setProgramModel(programView.getProgramModel());
        List<PartitionModel> partitionList = new ArrayList<>();
        for (PartitionPainter painter : programView.getPartitions())
            partitionList.add(painter.getPartitionModel());
        request.setPartitionList(partitionList);
        // Reply 53 returns the saved program to the caller and finishes the activity.
        loadProgramList(request, "/client/updateProgram", 53);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean handleDataMessage(Message msg) {
        switch (msg.what) {
            case 76: // fonts fetched
                dismissLoading();
                // Fonts go into the cache before openProgram, since the renderers read them when
                // they are built.
                ResourceCache.getInstance().loadFonts((List<FontModel>) msg.obj, getBaseContext());
                openProgram();
                return true;
            case 55: // program fetched
                dismissLoading();
                showProgram(buildProgram((ProgramResult) msg.obj));
                return true;
            case 53: { // program saved
                dismissLoading();
                ProgramResult result = (ProgramResult) msg.obj;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The server's model is returned when the reply has one and the local one
                // otherwise, so the caller always finds a model under programModel.
                bundle.putSerializable("programModel",
                        result.getProgramModel() != null ? result.getProgramModel() : programView.getProgramModel());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
            default:
                // Any other code is passed to ProgramBaseActivity.
                return super.handleDataMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes without saving, and it works even before the program is shown.
        if (id == R.id.iv_back) {
            finish();
        } else if (programView == null) {
            // Nothing to edit until the program has been fetched.
        } else if (id == R.id.program_save) {
            saveProgram();
        } else if (id == R.id.program_add) {
            showObjectTypeDialog();
        } else if (id == R.id.program_delete) {
            PartitionPainter selected = programView.getSelected();
            // The page itself can't be removed: with no selection or with the page selected,
            // nothing changes.
            if (selected == null || selected == programView) return;
            programView.removePartition(selected);
            // The selection is cleared and the panel is closed because both point at the removed
            // partition; refreshFrame then redraws without it.
            programView.setSelected(null);
            closePanel();
            refreshFrame();
        } else if (id == R.id.program_zoom_in) {
            programFrame.zoomIn();
            // The label follows the frame's scale, so a scale of 1.25 shows as 125%.
            updateZoomLabel();
        } else if (id == R.id.program_zoom_out) {
            programFrame.zoomOut();
            updateZoomLabel();
        }
    }

    private void showObjectTypeDialog() {
        ArrayList<SelectorItemModel> items = new ArrayList<>();
        for (int[] type : OBJECT_TYPES) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName(getString(type[1]));
            // The value is the object type constant, which the click listener casts back to a byte
            // for addPartition.
            item.setValue(type[0]);
            items.add(item);
        }
        objectTypeDialog = new ListSelectorDialog();
        objectTypeDialog.setTitleAndSubtitle(getString(R.string.partition_name), "");
        objectTypeDialog.setItems(items);
        objectTypeDialog.setItemClickListener(new ListSelectorDialog.OnSelectItemClickListener() {
            @Override
            public void onItemClick(SelectorItemModel model, int position) {
                addPartition((byte) model.getValue());
            }
        });
        objectTypeDialog.show(getSupportFragmentManager());
    }

    /**
     * Adds a partition that fills the program and holds one new object of the given type, then
     * opens that object's panel.
     */
    void addPartition(byte objectType) {
        PartitionPainter partition = programView.addPartition();
        // The element exists before createPanel runs, so the panel opened is the object's own
        // rather than PartitionNameFragment.
        partition.createElement(objectType, programView);
        partition.relayout();
        programFrame.setSelectedElement(partition);
        openPanel(partition, createPanel(partition));
    }

    /**
     * The panel for the selected object of the partition; a partition without objects gets the
     * partition panel.
     */
    private ViewConvertDialog createPanel(PartitionPainter partition) {
        ObjectRenderer element = partition.getSelectedElement();
        // A partition with no selected object gets the partition panel.
        if (element == null) return new PartitionNameFragment();
        switch (element.getObject().getObjectType()) {
            case AppConst.OBJECT_TYPE_MOVIE: return new PropertyAnimationFragment();
            case AppConst.OBJECT_TYPE_PICTURE: return new PicturePropertyFragment();
            case AppConst.OBJECT_TYPE_ANIMATION: return new AnimationPropertyFragment();
            case AppConst.OBJECT_TYPE_SUBTITLE: return new SubtitleEditorFragment();
            case AppConst.OBJECT_TYPE_TEXT: return new TextPropertyFragment2();
            case AppConst.OBJECT_TYPE_COOL: return new TextPropertyFragment();
            case AppConst.OBJECT_TYPE_CLOCK: return new ClockPropertyFragment();
            case AppConst.OBJECT_TYPE_DATE: return new DatePropertyFragment();
            case AppConst.OBJECT_TYPE_TABLE: return new PagePropertyFragment();
            case AppConst.OBJECT_TYPE_TIME: return new TimePropertyFragment();
            case AppConst.OBJECT_TYPE_TEMPERATURE: return new TemperaturePropertyFragment2();
            case AppConst.OBJECT_TYPE_HUMIDITY: return new HumidityPropertyFragment();
            case AppConst.OBJECT_TYPE_WEATHER: return new WeatherPropertyFragment();
            case AppConst.OBJECT_TYPE_HTML: return new HtmlPropertyFragment();
            // A type not listed above also falls back to the partition panel.
            default: return new PartitionNameFragment();
        }
    }

    private void closePanel() {
        // dismissAllowingStateLoss lets the panel close even after the activity's state was saved;
        // currentPanel is cleared in either case.
        if (currentPanel != null && currentPanel.isAdded()) currentPanel.dismissAllowingStateLoss();
        currentPanel = null;
    }

    // region PropertyEditorCallback
    /**
     * A tap selects a partition, or the page itself off every partition (partition type 0), and
     * opens PartitionNameFragment for it: name, position, border, foreground and background. A
     * tap on the selected partition while that panel shows opens the panel of its object.
     */
    @Override
    public void setElement(PartitionPainter element) {
        // Example: a first tap on partition A opens the partition panel; a second tap on A, with
        // that panel still showing, opens A's object panel; a third tap, with the object panel
        // showing, goes back to the partition panel.
        boolean again = element != null && element == programView.getSelected()
                && currentPanel instanceof PartitionNameFragment;
        // A null element selects the page, which always gets the partition panel.
        openPanel(element == null ? programView : element, again ? createPanel(element) : new PartitionNameFragment());
    }

    private void openPanel(PartitionPainter selected, ViewConvertDialog panel) {
        // The selection is set before the old panel closes, and setView hands the new panel this
        // activity; the cast requires every panel created here to be a ProgramCloudFragment.
        programView.setSelected(selected);
        closePanel();
        ((ProgramCloudFragment) panel).setView(this);
        panel.setShowPosition(2);
        panel.show(getSupportFragmentManager());
        // Stored after show, so that setElement and closePanel see the panel now on screen.
        currentPanel = panel;
    }

    @Override
    public void onRefresh() {
        // Like onReset, this only moves the selection window; the flagged edits are rendered by
        // the applyChanges loop.
        refreshPartitionPreview();
    }

    @Override
    public void onReset() {
        refreshPartitionPreview();
    }
    // endregion

    /**
     * Redraws the whole frame after a change of the program's own page (border, background).
     */
    public void refreshFrame() {
        // requestLayout remeasures the frame, refreshSelection moves the selection window, and
        // invalidate redraws the page.
        programFrame.requestLayout();
        programFrame.refreshSelection();
        programFrame.invalidate();
    }

    /**
     * Moves the selection window to the selected partition after its position or size changed.
     */
    public void refreshPartitionPreview() {
        // Only the selection window moves here; the partition itself is rendered again by
        // applyChanges.
        programFrame.refreshSelection();
    }

    public void updateZoomLabel() {
        // Rounds to the nearest percent, so a scale of 0.755 shows as 76%.
        zoomText.setText(Math.round(programFrame.getScale() * 100) + "%");
    }

    /**
     * The hidden layout that holds the WebViews of HTML objects while they render.
     */
    public RelativeLayout getWebViewLayout() {
        return webViewLayout;
    }

    // region ProgramView
    @Override
    public app.display.ProgramView getPresenter() {
        // Null until the program is shown.
        return programView;
    }

    @Override
    public Handler getHandler() {
        // The handler whose messages handleDataMessage reads.
        return dataHandler;
    }

    @Override
    public boolean checkResponse(Call call, Response response) {
        try {
            // An IOException from the base check counts as a failed request: onRequestFailed runs
            // and the reply is ignored.
            return super.checkResponse(call, response);
        } catch (IOException e) {
            onRequestFailed();
            return false;
        }
    }

    @Override
    public void dismissLoading() {
        // This and the next two overrides only pass the call on to ProgramBaseActivity, so its
        // methods serve the ProgramView interface.
        super.dismissLoading();
    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
    }

    @Override
    public void showLoadingMessage(String message) {
        super.showLoadingMessage(message);
    }
    // endregion
}
