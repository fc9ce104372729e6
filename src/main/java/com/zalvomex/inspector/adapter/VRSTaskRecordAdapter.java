/*
 * A RecyclerView adapter that shows a list of vapor recovery system reports, one card per report.
 * Each card has fuel-type checkboxes, status fields filled from popup menus, a nested tank list,
 * an observation box, a manager signature and an image pager with dot indicators. Index 0 of the
 * list holds the active report. A row can be edited only when it is at position 0 and has neither
 * a server id nor an offline id. addAll must run first, because it loads the person in charge and
 * the evidence flag that bindView and validateItem read. After that, addNewRecord can put one
 * correction at the front, and setEvidenceToActiveReport rebinds row 0.
 */
package com.zalvomex.inspector.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.report.VRSDispensary;
import com.zalvomex.inspector.data.model.report.VRSReport;
import com.zalvomex.inspector.data.model.report.VRSTank;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.customview.TaskAdapterListener;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class VRSTaskRecordAdapter extends RecyclerView.Adapter<VRSTaskRecordAdapter.VRSTaskViewHolder> {
    /**
     * Supplies the task status, the person in charge and the template on the first fill, and
     * receives the requests to add evidence or view images.
     */
    private TaskAdapterListener<TaskTemplate> listener;
    /**
     * Ordered newest first: index 0 is the active report and older reports follow it, so
     * correction numbers are counted back from the end of the list.
     */
    ArrayList<VRSReport> taskRecord = new ArrayList<>();
    /**
     * Read from the task template on the first addAll; when true, validateItem fails unless the
     * active report has at least one extra file.
     */
    private boolean needEvidence;
    /**
     * Task status taken from the listener on the first addAll.
     */
    private int status;
    /**
     * Set by the first addNewRecord call; once it is true, later calls do nothing, so at most one
     * correction is added per adapter instance.
     */
    private boolean addedCorrection;
    /**
     * Stays null until addAll runs on an empty list, and bindView dereferences it for unsaved
     * reports, so no bind may happen before that first fill.
     */
    private Person personInCharge;

    public VRSTaskRecordAdapter(TaskAdapterListener<TaskTemplate> mListener) {
        this.listener = mListener;
    }

    @NonNull
    @Override
    public VRSTaskViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        return new VRSTaskViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_vapor_recovery_system_task, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VRSTaskViewHolder holder, int position) {
        holder.bindView(taskRecord.get(position));
    }

    @Override
    public int getItemCount() {
        return taskRecord.size();
    }

    /**
     * One holder instance is the callback for its checkboxes, field clicks, observation text and
     * image taps; enableView attaches or detaches these so that only an editable row writes back
     * into taskRecord.
     */
    public class VRSTaskViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, TextWatcher, ImageAdapter.ImageAdapterListener {
        /**
         * One dot per image in imageAdapter. updateDotView rebuilds it, and onPageChange indexes
         * into it by pager position.
         */
        private ImageView[] dots;
        private Drawable selectedDot;
        private View llCorrection;
        private TextView tvCorrection;
        private TextView tvDate;
        private TextView tvFolio;
        private TextView tvTakeEvidenceError;
        private TextView tvManagerName;
        private CheckBox cbMagna;
        private CheckBox cbPremium;
        private TextInputLayout tilPistol;
        private TextInputLayout tilLongHose;
        private TextInputLayout tilBreakAway;
        private TextInputLayout tilShortHose;
        private TextInputLayout tilEquipment;
        private View btnAdd;
        private View tvListError;
        private RecyclerView rvTankList;
        private TextInputLayout tilAlarmaSVR;
        private Drawable unselectedDot;
        private TextInputLayout tilParoEmergencia;
        private TextInputLayout tilObservation;
        private VRSTankAdapter adapter;
        private View rlPhoto;
        private ViewPager2 vpImgConstrain;
        private LinearLayout llCountDots;
        private ImageAdapter imageAdapter;
        private View inputError;
        private ImageView ivSignature;
        /**
         * Remembers which status field opened the popup, so the menu callback knows which model
         * field to write.
         */
        private TextInputEditText tieClicked;

        public VRSTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            llCorrection = itemView.findViewById(R.id.VRSTask_llCorrection);
            tvCorrection = itemView.findViewById(R.id.VRSTask_tvCorrection);
            tvDate = itemView.findViewById(R.id.VRSTask_tvDate);
            tvFolio = itemView.findViewById(R.id.VRSTask_tvFolio);
            tvTakeEvidenceError = itemView.findViewById(R.id.VRSTask_tvTakeEvidenceError);
            tvManagerName = itemView.findViewById(R.id.ManagerSignature_tvManagerName);
            cbMagna = itemView.findViewById(R.id.VRSTask_cbMagna);
            cbPremium = itemView.findViewById(R.id.VRSTask_cbPremium);
            tilPistol = itemView.findViewById(R.id.VRSTask_tilPistol);
            tilLongHose = itemView.findViewById(R.id.VRSTask_tilLongHose);
            tilBreakAway = itemView.findViewById(R.id.VRSTask_tilBreakAway);
            tilShortHose = itemView.findViewById(R.id.VRSTask_tilShortHose);
            tilEquipment = itemView.findViewById(R.id.VRSTask_tilEquipment);
            btnAdd = itemView.findViewById(R.id.VRSTask_btnAdd);
            tvListError = itemView.findViewById(R.id.VRSTask_tvListError);
            rvTankList = itemView.findViewById(R.id.VRSTask_rvTankList);
            tilAlarmaSVR = itemView.findViewById(R.id.VRSTask_tilAlarmaSVR);
            tilParoEmergencia = itemView.findViewById(R.id.VRSTask_tilParoEmergencia);
            tilObservation = itemView.findViewById(R.id.VRSTask_tilObservation);
            vpImgConstrain = itemView.findViewById(R.id.VRSTask_vpImgConstrain);
            llCountDots = itemView.findViewById(R.id.VRSTask_llCountDots);
            // The holder is passed as the image listener so that taps on images reach onClickItem.
            imageAdapter = new ImageAdapter(this);
            ivSignature = itemView.findViewById(R.id.ManagerSignature_ivSignature);

            rlPhoto = itemView.findViewById(R.id.VRSTask_rlPhoto);

            // Each holder owns its own nested tank adapter; bindView refills it from the bound
            // report.
            rvTankList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            adapter = new VRSTankAdapter();
            rvTankList.setAdapter(adapter);

            vpImgConstrain.setAdapter(imageAdapter);
            // Keeps the highlighted dot in step with the page the user swipes to.
            vpImgConstrain.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);

                    onPageChange(position);
                }
            });
            vpImgConstrain.setCurrentItem(1, true);

        }

        public void bindView(VRSReport vrsReport) {
            // The correction header shows only for a report already saved online (id > 0) or
            // offline (offline id non-zero), and only when there is more than one report.
            llCorrection.setVisibility(((vrsReport.getId() != null && vrsReport.getId() > 0) || (vrsReport.getReportOfflineId() != null && vrsReport.getReportOfflineId() != 0)) && getItemCount() > 1 ? View.VISIBLE : View.GONE);
            // With one report the header is hidden by the rule above, so row 0 sets no label in
            // that case.
            if (getAdapterPosition() == 0) {
                if (taskRecord.size() > 1)
                    tvCorrection.setText(tvCorrection.getContext().getString(R.string.last_correction));
            } else tvCorrection.setText(String.format("%s %d", tvCorrection.getContext().getString(R.string.correction),
                    getItemCount() - getAdapterPosition()));

            tvDate.setText(String.format("%s: %s", tvDate.getContext().getString(R.string.date),
                    CommonUtils.getFormatDateFromWrappedDate(vrsReport.getDate())));

            // The folio is zero-padded to six digits, so 42 shows as "000042". A folio of zero or
            // below shows as empty text and hides the view.
            tvFolio.setText(vrsReport.getFolio() > 0 ?
                    String.format("%s: %06d", tvFolio.getContext().getString(R.string.folio), vrsReport.getFolio())
                    : "");
            tvFolio.setVisibility(vrsReport.getFolio() > 0 ? View.VISIBLE : View.GONE);

            // A missing dispensary is created on the model itself, so the getters below and the
            // later checkbox and menu callbacks never see null.
            if (vrsReport.getVrsDispensary() == null)
                vrsReport.setVrsDispensary(new VRSDispensary());

            // At least one of the two fuel types must be true; when neither is set, magna becomes
            // the default.
            if (!vrsReport.getVrsDispensary().isMagna() && !vrsReport.getVrsDispensary().isPremium())
                vrsReport.getVrsDispensary().setMagna(true);
            cbMagna.setChecked(vrsReport.getVrsDispensary().isMagna());
            cbPremium.setChecked(vrsReport.getVrsDispensary().isPremium());

            tilPistol.getEditText().setText(vrsReport.getVrsDispensary().getFuelNozzle());
            tilLongHose.getEditText().setText(vrsReport.getVrsDispensary().getLongHose());
            tilBreakAway.getEditText().setText(vrsReport.getVrsDispensary().getBreakAway());
            tilShortHose.getEditText().setText(vrsReport.getVrsDispensary().getShortHose());
            tilEquipment.getEditText().setText(vrsReport.getVrsDispensary().getEquipment());

            // An absent or empty tank list gets one blank tank, so the nested list always has a
            // row to fill in; deleteInvalidItems later drops blank tanks.
            if (vrsReport.getVrsTanks() == null
                    || vrsReport.getVrsTanks().isEmpty()) {
                ArrayList<VRSTank> tmpVrsTanks = new ArrayList<>();
                tmpVrsTanks.add(new VRSTank());
                vrsReport.setVrsTanks(tmpVrsTanks);
            }
            adapter.addItems(vrsReport.getVrsTanks());

            tilAlarmaSVR.getEditText().setText(vrsReport.getVrsAlarm());
            tilParoEmergencia.getEditText().setText(vrsReport.getEmergencyStop());
            tilObservation.getEditText().setText(vrsReport.getObservations());

            if ((vrsReport.getId() == null
                    || vrsReport.getId() == 0)
                    && (vrsReport.getReportOfflineId() == null
                    || vrsReport.getReportOfflineId() == 0)) {
                // A report saved neither online nor offline takes its name and signature
                // thumbnail from the person in charge. personInCharge is loaded in addAll on the
                // first fill, so addAll must run before any bind.
                vrsReport.setName(String.format("%s %s", personInCharge.getName(), personInCharge.getLastName()));
                FileCS signature = new FileCS();
                signature.setThumbnail(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null);
                vrsReport.setSignature(signature);
            }

            tvManagerName.setText(vrsReport.getName());

            String img = null;
            if (vrsReport.getSignature() != null
                    && vrsReport.getSignature().getThumbnail() != null) {
                // When the stored thumbnail equals the person in charge's thumbnail,
                // getAvailableSignature is loaded instead of the stored value. The image is
                // cleared when no image string results.
                img = (vrsReport.getSignature().getThumbnail()
                        .equals(personInCharge.getSignature() != null ? personInCharge.getSignature().getThumbnail() : null))
                        ? personInCharge.getAvailableSignature() : vrsReport.getSignature().getThumbnail();
            }
            // Clearing the image on a recycled holder stops the previous report's signature from
            // staying in view.
            if (!TextUtils.isEmpty(img))
                Glide.with(ivSignature.getContext()).load(img).into(ivSignature);
            else Glide.with(ivSignature.getContext()).clear(ivSignature);

            // Dots and the pager are set up only when images exist. Otherwise the pager is hidden
            // and the old dots are removed.
            imageAdapter.addAll(vrsReport.getExtraFileCS());
            if (vrsReport.getExtraFileCS() != null && vrsReport.getExtraFileCS().size() > 0) {
                updateDotView(0);
                vpImgConstrain.setVisibility(View.VISIBLE);
            } else {
                removeDot();
                vpImgConstrain.setVisibility(View.GONE);
            }

            // Editability is decided per bind, because a recycled holder may move between the
            // editable top row and read-only rows.
            enableView(isEnabled());
        }

        /**
         * True only for position 0 when the report has no server id (null or 0) and no offline id
         * (null or 0); all older reports stay read-only.
         */
        private boolean isEnabled() {
            return (taskRecord.get(getAdapterPosition()).getId() == null || taskRecord.get(getAdapterPosition()).getId() == 0)
                    && getAdapterPosition() == 0
                    && (taskRecord.get(getAdapterPosition()).getReportOfflineId() == null || taskRecord.get(getAdapterPosition()).getReportOfflineId() == 0);
        }

        /**
         * Turns each input on or off, and sets this holder as its listener only when enabled, so
         * read-only rows never change their report.
         */
        private void enableView(boolean enable) {
            cbMagna.setEnabled(enable);
            cbMagna.setOnCheckedChangeListener(enable ? this : null);
            cbPremium.setEnabled(enable);
            cbPremium.setOnCheckedChangeListener(enable ? this : null);
            tilPistol.setEnabled(enable);
            // The status fields are filled by tapping them to open a popup, not by typing, which
            // is why each edit text gets a click listener.
            tilPistol.getEditText().setOnClickListener(enable ? this : null);
            tilLongHose.setEnabled(enable);
            tilLongHose.getEditText().setOnClickListener(enable ? this : null);
            tilBreakAway.setEnabled(enable);
            tilBreakAway.getEditText().setOnClickListener(enable ? this : null);
            tilShortHose.setEnabled(enable);
            tilShortHose.getEditText().setOnClickListener(enable ? this : null);
            tilEquipment.setEnabled(enable);
            tilEquipment.getEditText().setOnClickListener(enable ? this : null);
            btnAdd.setVisibility(enable ? View.VISIBLE : View.GONE);
            btnAdd.setOnClickListener(enable ? this : null);

            adapter.setEnable(enable);

            tilAlarmaSVR.setEnabled(enable);
            tilAlarmaSVR.getEditText().setOnClickListener(enable ? this : null);
            tilParoEmergencia.setEnabled(enable);
            tilParoEmergencia.getEditText().setOnClickListener(enable ? this : null);
            tilObservation.setEnabled(enable);
            // The watcher is always removed first, so that repeated binds never attach it twice to
            // the same observation box.
            tilObservation.getEditText().removeTextChangedListener(this);
            if (enable)
                tilObservation.getEditText().addTextChangedListener(this);

            rlPhoto.setOnClickListener(enable ? this : null);
        }

        /**
         * Checks the model values in taskRecord rather than the view text. The first failing view,
         * in top-to-bottom order, is kept in inputError and gets focus. Returns true only when
         * nothing failed, and in that case blank tanks are pruned first.
         */
        public boolean validateItem() {
            // Must be reset here, because setError and the checks below keep only the first error
            // they find.
            inputError = null;
            if (TextUtils.isEmpty(taskRecord.get(this.getAdapterPosition()).getVrsDispensary().getFuelNozzle()))
                setError(tilPistol, R.string.LoginText5);
            else setError(tilPistol, 0);

            if (TextUtils.isEmpty(taskRecord.get(this.getAdapterPosition()).getVrsDispensary().getLongHose()))
                setError(tilLongHose, R.string.LoginText5);
            else setError(tilLongHose, 0);

            if (TextUtils.isEmpty(taskRecord.get(this.getAdapterPosition()).getVrsDispensary().getBreakAway()))
                setError(tilBreakAway, R.string.LoginText5);
            else setError(tilBreakAway, 0);

            if (TextUtils.isEmpty(taskRecord.get(this.getAdapterPosition()).getVrsDispensary().getShortHose()))
                setError(tilShortHose, R.string.LoginText5);
            else setError(tilShortHose, 0);

            if (TextUtils.isEmpty(taskRecord.get(this.getAdapterPosition()).getVrsDispensary().getEquipment()))
                setError(tilEquipment, R.string.LoginText5);
            else setError(tilEquipment, 0);

            // The tank list error is shown whenever the nested adapter's hasAtLeastOne returns
            // false.
            if (adapter.hasAtLeastOne())
                tvListError.setVisibility(View.INVISIBLE);
            else {
                inputError = inputError == null ? tvListError : inputError;
                tvListError.setVisibility(View.VISIBLE);
            }

            // Validate every laid-out tank row; the first invalid view keeps the focus target
            for (int i = 0; i < adapter.getItemCount(); i++) {
                VRSTankAdapter.VRSTankViewHolder holder = (VRSTankAdapter.VRSTankViewHolder) rvTankList.findViewHolderForAdapterPosition(i);
                // Rows the nested RecyclerView has not laid out have no holder, so they are
                // skipped.
                if (holder == null)
                    continue;
                View rowError = holder.validateItem();
                inputError = inputError == null ? rowError : inputError;
            }

            // The nested adapter's items are written back into the report, so tank edits are
            // stored on it before deleteInvalidItems works on that list.
            taskRecord.get(this.getAdapterPosition()).setVrsTanks(adapter.getItems());

            if (TextUtils.isEmpty(taskRecord.get(this.getAdapterPosition()).getVrsAlarm()))
                setError(tilAlarmaSVR, R.string.LoginText5);
            else setError(tilAlarmaSVR, 0);

            if (TextUtils.isEmpty(taskRecord.get(this.getAdapterPosition()).getEmergencyStop()))
                setError(tilParoEmergencia, R.string.LoginText5);
            else setError(tilParoEmergencia, 0);

            // Evidence counts as present only when the extra file list is non-null and non-empty,
            // and is asked for only when the template needs it.
            if (!needEvidence || taskRecord.get(this.getAdapterPosition()).getExtraFileCS() != null
                    && taskRecord.get(this.getAdapterPosition()).getExtraFileCS().size() > 0)
                tvTakeEvidenceError.setVisibility(View.INVISIBLE);
            else {
                tvTakeEvidenceError.setVisibility(View.VISIBLE);
                inputError = inputError == null ? tvTakeEvidenceError : inputError;
            }

            // On failure, focus moves to the first invalid view; empty tanks are removed only
            // after a full pass with no errors.
            if (inputError != null)
                inputError.requestFocus();
            else deleteInvalidItems();

            return inputError == null;
        }

        /**
         * Removes, in place, every tank whose isEmpty is true, using the ListIterator so that
         * removal during iteration does not throw. For example, [filled, blank, filled] becomes
         * [filled, filled].
         */
        private void deleteInvalidItems() {
            if (taskRecord.get(this.getAdapterPosition()).getVrsTanks().size() == 0)
                return;
            ListIterator<VRSTank> listIterator = taskRecord.get(this.getAdapterPosition()).getVrsTanks().listIterator();
            while (listIterator.hasNext()) {
                if (listIterator.next().isEmpty())
                    listIterator.remove();
            }
        }

        /**
         * Keeps at least one fuel type checked. Example: magna is on, premium is off and the user
         * unchecks magna. The callback sees false with premium unchecked and re-checks magna; that
         * re-check fires this callback again with true, which stores setMagna(true).
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.VRSTask_cbMagna:
                    if (!isChecked && !cbPremium.isChecked()) {
                        cbMagna.setChecked(true);
                        return;
                    }
                    taskRecord.get((this.getAdapterPosition())).getVrsDispensary().setMagna(isChecked);
                    break;
                case R.id.VRSTask_cbPremium:
                    if (!isChecked && !cbMagna.isChecked()) {
                        cbPremium.setChecked(true);
                        return;
                    }
                    taskRecord.get((this.getAdapterPosition())).getVrsDispensary().setPremium(isChecked);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Photo taps reach here only on an editable row, and an editable row is always
                // position 0, so taskRecord.get(0) is this row's report.
                case R.id.VRSTask_rlPhoto:
                    if (listener == null)
                        return;

                    if (tvTakeEvidenceError.getVisibility() == View.VISIBLE)
                        tvTakeEvidenceError.setVisibility(View.INVISIBLE);

                    // Before evidence is requested, the report's tank list is replaced with the
                    // nested adapter's current items.
                    taskRecord.get((this.getAdapterPosition())).getVrsTanks().clear();
                    taskRecord.get((this.getAdapterPosition())).setVrsTanks(adapter.getItems());
                    listener.onPressAddEvidence(taskRecord.get(0).getExtraFileCS());
                    break;
                case R.id.VRSTask_btnAdd:
                    adapter.addNewRecord();
                    break;
                // The six status fields share one menu; only the three known status items write a
                // value, while any other item is ignored but still counts as handled.
                case R.id.VRSTask_tiePistol:
                case R.id.VRSTask_tieLongHose:
                case R.id.VRSTask_tieBreakAway:
                case R.id.VRSTask_tieShortHose:
                case R.id.VRSTask_tieAlarmaSVR:
                case R.id.VRSTask_tieParoEmergencia:
                    tieClicked = (TextInputEditText) v;
                    PopupMenu popUpMenu = new PopupMenu(tieClicked.getContext(), tieClicked);
                    popUpMenu.getMenuInflater().inflate(R.menu.vrs_status_overflow, popUpMenu.getMenu());

                    popUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.satisfactory
                                    || id == R.id.undeterminated
                                    || id == R.id.unsatisfactory) {
                                // The menu item's title itself becomes the stored value, so the
                                // model holds the same label the user sees.
                                tieClicked.setText(item.getTitle());
                                switch (tieClicked.getId()) {
                                    case R.id.VRSTask_tiePistol:
                                        taskRecord.get(getAdapterPosition()).getVrsDispensary().setFuelNozzle(item.getTitle().toString());
                                        break;
                                    case R.id.VRSTask_tieBreakAway:
                                        taskRecord.get(getAdapterPosition()).getVrsDispensary().setBreakAway(item.getTitle().toString());
                                        break;
                                    case R.id.VRSTask_tieLongHose:
                                        taskRecord.get(getAdapterPosition()).getVrsDispensary().setLongHose(item.getTitle().toString());
                                        break;
                                    case R.id.VRSTask_tieShortHose:
                                        taskRecord.get(getAdapterPosition()).getVrsDispensary().setShortHose(item.getTitle().toString());
                                        break;
                                    case R.id.VRSTask_tieAlarmaSVR:
                                        taskRecord.get(getAdapterPosition()).setVrsAlarm(item.getTitle().toString());
                                        break;
                                    case R.id.VRSTask_tieParoEmergencia:
                                        taskRecord.get(getAdapterPosition()).setEmergencyStop(item.getTitle().toString());
                                        break;
                                }
                            }
                            return true;
                        }
                    });

                    popUpMenu.show();
                    break;

                // Equipment uses its own menu, and any item chosen from it is written as the
                // equipment value.
                case R.id.VRSTask_tieEquipment:
                    popUpMenu = new PopupMenu(tilEquipment.getContext(), tilEquipment);
                    popUpMenu.getMenuInflater().inflate(R.menu.vrs_equipment_overflow, popUpMenu.getMenu());

                    popUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            tilEquipment.getEditText().setText(item.getTitle());
                            taskRecord.get(getAdapterPosition()).getVrsDispensary().setEquipment(item.getTitle().toString());
                            return true;
                        }
                    });

                    popUpMenu.show();
                    break;
            }

        }

        /**
         * A tap on an image opens the evidence picker when the row is editable, and the viewer
         * otherwise. Both use the files of the report shown in this row.
         */
        @Override
        public void onClickItem() {
            if (isEnabled())
                listener.onPressAddEvidence(taskRecord.get(0).getExtraFileCS());
            else listener.onShowImageView(taskRecord.get(getAdapterPosition()).getExtraFileCS());
        }

        /**
         * Adds one dot view to the indicator row; updateDotView calls it once per image.
         */
        public void addDotIndicators(ImageView indicator, LinearLayout.LayoutParams params) {
            llCountDots.addView(indicator, params);
        }

        public void removeDot() {
            llCountDots.removeAllViews();
        }

        public void setVpItemPosition(int adapterPosition) {
            vpImgConstrain.setCurrentItem(adapterPosition);
        }

        /**
         * Resets every dot and then highlights the one at pos. It returns early when there are no
         * images, and it relies on updateDotView having sized dots to the current image count.
         */
        public void onPageChange(int pos) {
            if (imageAdapter.getItemCount() == 0)
                return;

            for (int i = 0; i < imageAdapter.getItemCount(); i++)
                dots[i].setImageDrawable(unselectedDot);

            dots[pos].setImageDrawable(selectedDot);
        }

        /**
         * Rebuilds the indicators from scratch: it removes the old dot views, sizes the array to
         * the image count, adds one dot per image with 4-pixel side margins, then moves the pager
         * to pos and highlights that dot. For example, 3 images give 3 dots with dot 0 selected.
         */
        private void updateDotView(int pos) {
            removeDot();
            dots = null;
            dots = new ImageView[imageAdapter.getItemCount()];
            Context iContext = llCountDots.getContext();
            unselectedDot = iContext.getResources().getDrawable(R.drawable.nonselecteditem_dot);
            selectedDot = iContext.getResources().getDrawable(R.drawable.selecteditem_dot);
            for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                dots[i] = new ImageView(iContext);
                dots[i].setImageDrawable(unselectedDot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);

                addDotIndicators(dots[i], params);
            }
            setVpItemPosition(pos);
            onPageChange(pos);
        }

        /**
         * A resource id of 0 clears the error on the given layout. Any other id shows that message
         * and records the layout as the focus target, but only if no earlier error is already
         * recorded.
         */
        private void setError(TextInputLayout textInputLayout, @StringRes int resId) {
            textInputLayout.setErrorEnabled(resId != 0);
            if (resId != 0) {
                inputError = inputError == null ? textInputLayout : inputError;
                textInputLayout.setError(textInputLayout.getContext().getString(resId));
                return;
            }
            textInputLayout.setError("");
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        /**
         * Each text change clears the observation error and stores the current text, including an
         * empty string, into the bound report.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            setError(tilObservation, 0);
            if (!TextUtils.isEmpty(editable.toString())) {
                taskRecord.get(getAdapterPosition()).setObservations(editable.toString());
                return;
            }
            taskRecord.get(getAdapterPosition()).setObservations(editable.toString());
        }
    }

    /**
     * Appends reports to the list. On the first fill into an empty list, it first reads the
     * status, person in charge and evidence flag from the listener. A null or empty argument adds
     * one blank report, so the list is never left empty. For example, addAll(null) on a new
     * adapter gives a single editable row whose name and signature come from the person in charge.
     */
    public void addAll(List<VRSReport> toAddAllRecords) {
        if (taskRecord.isEmpty()) {
            status = listener.getTaskStatus();
            personInCharge = listener.getPersonInCharge();
            needEvidence = listener.getTaskTemplateObject().isEvidence();
        }

        if (toAddAllRecords == null
                || toAddAllRecords.size() == 0) {
            taskRecord.add(new VRSReport());
        } else {
            taskRecord.addAll(toAddAllRecords);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a correction from the current active report and puts it at index 0, where it becomes
     * the new top row. The list must already hold at least one report, and only the first call has
     * any effect.
     */
    public void addNewRecord() {
        if (addedCorrection)
            return;

        addedCorrection = true;
        VRSReport vrsReport = VRSReport.getNewCorrection(this.taskRecord.get(0));
        taskRecord.add(0, vrsReport);
        notifyDataSetChanged();
    }

    /**
     * Returns index 0, which is the newest report and the active one.
     */
    public VRSReport getLast() {
        return taskRecord.get(0);
    }

    /**
     * Returns the adapter's own list, so changes the caller makes to it change the adapter's data.
     */
    public ArrayList<VRSReport> getItems() {
        return this.taskRecord;
    }

    /**
     * A null argument is ignored. Otherwise the extra files of the active report are replaced, and
     * row 0 is rebound, which rebuilds its pager and dots.
     */
    public void setEvidenceToActiveReport(ArrayList<FileCS> externalFileCS) {
        if (externalFileCS == null)
            return;
        this.taskRecord.get(0).setExtraFileCS(externalFileCS);

        updateActiveReport();
    }

    private void updateActiveReport() {
        notifyItemChanged(0);
    }
}
