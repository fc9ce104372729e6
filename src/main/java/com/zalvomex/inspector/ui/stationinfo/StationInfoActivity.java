/*
 * Runs the screen for creating a fuel station or viewing and editing one, as the passive view of a
 * presenter in a model–view–presenter split. The presenter is attached in onCreate and pushes
 * field values, list items, error messages and enable flags through the StationInfoMvpView
 * setters. This class sends edits back through one shared TextWatcher, the VRS popup, and the
 * results of the brand, address and owner picker screens. Station and person values arrive through
 * observers and are handed back to the presenter to hold. The next button starts saving through
 * presenter.uploadInfo, and leaving with pending changes asks for confirmation first.
 */
package com.zalvomex.inspector.ui.stationinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.RegulationTypeEnum;
import com.zalvomex.inspector.data.model.Dispenser;
import com.zalvomex.inspector.data.model.FuelTank;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.WorkShift;
import com.zalvomex.inspector.ui.addresslocator.AddressLocatorActivity;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.brandstationlist.BrandStationListActivity;
import com.zalvomex.inspector.ui.customview.DispenserStakerView;
import com.zalvomex.inspector.ui.customview.FuelTankStakerView;
import com.zalvomex.inspector.ui.customview.WorkShiftStackerView;
import com.zalvomex.inspector.ui.documentation.AddDocumentationActivity;
import com.zalvomex.inspector.ui.listuser.ListUserActivity;
import com.zalvomex.inspector.ui.otherdocs.OtherDocsActivity;
import com.zalvomex.inspector.utils.AppConstants;

import java.util.ArrayList;

/**
 * The activity is itself the click, swipe-refresh and popup-menu listener, so one instance is
 * registered on many widgets and each callback branches on the view or item id.
 */
public class StationInfoActivity
				extends BaseActivity
				implements StationInfoMvpView,
				View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
				PopupMenu.OnMenuItemClickListener {
				
		// Layout
		private SwipeRefreshLayout srl;
		private ImageView ivHeaderImage;
		private ImageView ivStationBrand;
		private TextInputLayout tilStationName;
		private TextInputLayout tilBusinessName;
		private TextInputLayout tilStationRFC;
		private TextInputLayout tilLegalOwner;
		private TextInputLayout tilEmail;
		private TextInputLayout tilAddress;
		private TextInputLayout tilPhoneNumber;
		private TextInputLayout tilVRS;
		private TextInputLayout tilCREId;
		private TextInputLayout tilWorkerCount;
		/**
		 * Stacked list views for shifts, tanks and dispensers; their items are read through
		 * getAllItems and checked with validateItems, not through the text watcher.
		 */
		private WorkShiftStackerView vsWorShift;
		private TextInputLayout tilMonitoringWells;
		private TextInputLayout tilObservationWells;
		private FuelTankStakerView vsFuelTank;
		private DispenserStakerView vsDispenser;
		private View btnAddAseaDocs;
		private View btnAddCreeDocs;
		private View btnProtCivDocs;
		private View btnStpsDocs;
		private View btnProfecoDocs;
		private View cvDocumentation;
		private Button btnNext;
		
		/**
		 * Popup anchored to the VRS field; a selection writes the item title into the field and
		 * reports a boolean to the presenter.
		 */
		private PopupMenu pmVRS;
		
		//Data
		private StationInfoMvpPresenter<StationInfoMvpView> presenter;
		/**
		 * A single watcher is shared by every typed field; it is created lazily in onStart and
		 * kept across stop and start, so onStop can remove the same instance it added.
		 */
		private TextInputLayoutWatcher tilWatcher;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_add_station);
				
				//Se muestra una flecha en la barra
				if (getSupportActionBar() != null)
						getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
				//Se establece la información de la vista
				setUpView();
				
				//Se inicializa el presentador de la vista
				presenter = new StationInfoPresenter<>();
				// The saved bundle is passed on so the presenter can restore what saveObjects
				// wrote in onSaveInstanceState. setUpView has already run, so the view fields are
				// set before the presenter receives this view.
				presenter.onAttach(this, savedInstanceState);
				
				//Se suscribe a los cambios de la estación actual
				presenter.getStation().observe(this, new Observer<Station>() {
						@Override
						public void onChanged(Station station) {
								// Each new station is handed back to the presenter to hold, and
								// the title then tells an existing record from a new one: id 42
								// gives InfoEs, while a null station, a null id or id 0 gives
								// AddSText1.
								presenter.holdStation(station);
								if (station != null && station.getId() != null && station.getId() != 0)
										setTitle(R.string.InfoEs);
								else
										setTitle(R.string.AddSText1);
						}
				});
				
				//Se suscribe a los cambios de la persona actual
				presenter.getPerson().observe(this, new Observer<Person>() {
						@Override
						public void onChanged(Person person) {
								// The person is only stored in the presenter; no widget changes
								// here.
								presenter.holdPerson(person);
						}
				});
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
				// The toolbar up arrow goes through onBackPressed, so it gets the same
				// unsaved-changes prompt as the system back button.
				if (item.getItemId() == android.R.id.home)
						onBackPressed();
				return super.onOptionsItemSelected(item);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				switch (requestCode) {
						case AppConstants.RC_ADDRESS_LOCATOR: //Dirección de la estación
								// The address string and the parcelable LatLng are read from the
								// returned extras and go to the presenter together.
								if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
										String address = data.getExtras().getString("Address");
										LatLng location = data.getExtras().getParcelable("Location");
										presenter.updateAddress(address, location);
								}
								break;
						case AppConstants.RC_BRAND_SELECTED: //Marca de la gasolinera
								if (resultCode == RESULT_OK) {
										// The selected brand arrives in the int extra named
										// UserId; when that extra is absent, -1 is passed to
										// updateType.
										int selectedType = data.getIntExtra("UserId", -1);
										presenter.updateType(selectedType);
								}
								break;
						case AppConstants.RC_OWNER_SELECTED: //Propietario legal
								if (resultCode == RESULT_OK)
										presenter.updateLegalOwner(data);
								break;
				}
		}
		
		
		private void setUpView() {
				//Se establecen las referencias a las vistas del layout
				srl = findViewById(R.id.AddStation_srl);
				ivHeaderImage = findViewById(R.id.AddStation_ivHeaderImage);
				ivStationBrand = findViewById(R.id.AddStation_ivStationBrandImage);
				tilStationName = findViewById(R.id.AddStation_tilStationName);
				tilBusinessName = findViewById(R.id.AddStation_tilBusinessName);
				tilStationRFC = findViewById(R.id.AddStation_tilStationRFC);
				tilLegalOwner = findViewById(R.id.AddStation_tilLegalOwner);
				tilEmail = findViewById(R.id.AddStation_tilEmail);
				tilAddress = findViewById(R.id.AddStation_tilAddress);
				tilPhoneNumber = findViewById(R.id.AddStation_tilPhoneNumber);
				tilVRS = findViewById(R.id.AddStation_tilVRS);
				tilCREId = findViewById(R.id.AddStation_tilCREId);
				tilWorkerCount = findViewById(R.id.AddStation_tilWorkerCount);
				vsWorShift = findViewById(R.id.AddStation_vsWorkShift);
				tilMonitoringWells = findViewById(R.id.AddStation_tilMonitoringWells);
				tilObservationWells = findViewById(R.id.AddStation_tilObservationWells);
				vsFuelTank = findViewById(R.id.AddStation_vsTanks);
				vsDispenser = findViewById(R.id.AddStation_vsDispenser);
				btnAddAseaDocs = findViewById(R.id.AddStation_btnAseaDocs);
				btnAddCreeDocs = findViewById(R.id.AddStation_btnCreDocs);
				btnProtCivDocs = findViewById(R.id.AddStation_btnProtCivDocs);
				btnStpsDocs = findViewById(R.id.AddStation_btnStpsDocs);
				btnProfecoDocs = findViewById(R.id.AddStation_btnProfecoDocs);
				btnNext = findViewById(R.id.AddStation_btnNext);
				cvDocumentation = findViewById(R.id.AddStation_cvDocumentation);
				
				//Se asignan imagenes
				Glide.with(this).load(R.drawable.gas_station2).into(ivHeaderImage);
				// The brand image starts as a placeholder and is replaced through setBrandImage
				// once the presenter supplies an icon URL.
				Glide.with(this).load(R.drawable.add_image).into(ivStationBrand);
				
				//Se establece que esta Actividad se encargará de escuchar los diferentes eventos de la vista
				srl.setOnRefreshListener(this);
				ivStationBrand.setOnClickListener(this);
				// Legal owner, address and VRS are filled by tapping rather than typing, so their
				// edit texts get click listeners that onClick routes by view id.
				tilLegalOwner.getEditText().setOnClickListener(this);
				tilAddress.getEditText().setOnClickListener(this);
				tilVRS.getEditText().setOnClickListener(this);
				
				btnAddAseaDocs.setOnClickListener(this);
				btnAddCreeDocs.setOnClickListener(this);
				btnProtCivDocs.setOnClickListener(this);
				btnStpsDocs.setOnClickListener(this);
				btnProfecoDocs.setOnClickListener(this);
				btnNext.setOnClickListener(this);
				
				//Se define el color del progress del SwipeRefresLayout
				srl.setColorSchemeResources(R.color.colorPrimary);
				
				//Se crea el popup con las opciones al tocar VRS
				pmVRS = new PopupMenu(this, tilVRS);
				// The menu resource supplies the items whose ids onMenuItemClick compares with
				// R.id.yes and R.id.no.
				pmVRS.getMenuInflater().inflate(R.menu.vrs_overflow, pmVRS.getMenu());
				pmVRS.setOnMenuItemClickListener(this);
		}
		
		
		@Override
		protected void onStart() {
				super.onStart();
				
				// The watcher is attached only while the activity is started, so text set while it
				// is stopped does not reach the presenter. Text set while it is started, including
				// by the presenter's own setters, goes back through the watcher. Removing it in
				// onStop keeps the next onStart from adding the same watcher to each field a
				// second time.
				if (tilWatcher == null)
						tilWatcher = new TextInputLayoutWatcher();
				tilStationName.getEditText().addTextChangedListener(tilWatcher);
				tilBusinessName.getEditText().addTextChangedListener(tilWatcher);
				tilStationRFC.getEditText().addTextChangedListener(tilWatcher);
				tilLegalOwner.getEditText().addTextChangedListener(tilWatcher);
				tilEmail.getEditText().addTextChangedListener(tilWatcher);
				tilAddress.getEditText().addTextChangedListener(tilWatcher);
				tilPhoneNumber.getEditText().addTextChangedListener(tilWatcher);
				tilCREId.getEditText().addTextChangedListener(tilWatcher);
				tilWorkerCount.getEditText().addTextChangedListener(tilWatcher);
				tilMonitoringWells.getEditText().addTextChangedListener(tilWatcher);
				tilObservationWells.getEditText().addTextChangedListener(tilWatcher);
		}
		
		@Override
		protected void onStop() {
				super.onStop();
				
				// Mirrors the list in onStart; a field added there must also be removed here, or
				// each restart adds another copy of the watcher to it.
				tilStationName.getEditText().removeTextChangedListener(tilWatcher);
				tilBusinessName.getEditText().removeTextChangedListener(tilWatcher);
				tilStationRFC.getEditText().removeTextChangedListener(tilWatcher);
				tilLegalOwner.getEditText().removeTextChangedListener(tilWatcher);
				tilEmail.getEditText().removeTextChangedListener(tilWatcher);
				tilAddress.getEditText().removeTextChangedListener(tilWatcher);
				tilPhoneNumber.getEditText().removeTextChangedListener(tilWatcher);
				tilCREId.getEditText().removeTextChangedListener(tilWatcher);
				tilWorkerCount.getEditText().removeTextChangedListener(tilWatcher);
				tilMonitoringWells.getEditText().removeTextChangedListener(tilWatcher);
				tilObservationWells.getEditText().removeTextChangedListener(tilWatcher);
		}
		
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {
				super.onSaveInstanceState(outState);
				// Lets the presenter write its state into the bundle that onCreate later passes to
				// onAttach.
				presenter.saveObjects(outState);
		}
		
		
		@Override
		public void setAvailabilityChangeBrandImage(boolean canChange) {
				// Passing null drops the click listener, so the brand image stops opening the
				// brand list.
				ivStationBrand.setOnClickListener(canChange ? this : null);
		}
		
		@Override
		public void setBrandImage(String iconUrl) {
				Glide.with(this).load(iconUrl).into(ivStationBrand);
		}
		
		@Override
		public void setStationName(String stationName) {
				tilStationName.getEditText().setText(stationName);
		}
		
		@Override
		public void setBusinessName(String businessName) {
				tilBusinessName.getEditText().setText(businessName);
		}
		
		@Override
		public void setStationRFC(String rfc) {
				tilStationRFC.getEditText().setText(rfc);
		}
		
		@Override
		public void setEmail(String email) {
				tilEmail.getEditText().setText(email);
		}
		
		@Override
		public void setPhoneNumber(String phoneNumber) {
				tilPhoneNumber.getEditText().setText(phoneNumber);
		}
		
		@Override
		public void setVRS(boolean hasBeenRegistered) {
				// Writes the localized yes or no text; hasEmptyVRS later checks only whether this
				// text is empty.
				tilVRS.getEditText().setText(hasBeenRegistered ? R.string.yes : R.string.no);
		}
		
		@Override
		public void setCREId(String creeId) {
				tilCREId.getEditText().setText(creeId);
		}
		
		@Override
		public void setWorkerCount(String workerCount) {
				tilWorkerCount.getEditText().setText(workerCount);
		}
		
		@Override
		public void setWorkShilfs(ArrayList<WorkShift> items) {
				// Clearing first makes each call replace the stacked items rather than append to
				// the ones already shown; the tank and dispenser setters below work the same way.
				vsWorShift.clear();
				vsWorShift.addItems(items);
		}
		
		@Override
		public void setMonitoringWells(String value) {
				tilMonitoringWells.getEditText().setText(value);
		}
		
		@Override
		public void setObservationWells(String value) {
				tilObservationWells.getEditText().setText(value);
		}
		
		@Override
		public void setFuelTanks(ArrayList<FuelTank> items) {
				vsFuelTank.clear();
				vsFuelTank.addItems(items);
		}
		
		@Override
		public void setDispensers(ArrayList<Dispenser> items) {
				vsDispenser.clear();
				vsDispenser.addItems(items);
		}
		
		@Override
		public void setVisibilityDocumentation(boolean showInfo) {
				// One flag switches between two modes. With true, swipe refresh is allowed, the
				// documentation card is shown, the legal owner field is locked and the button
				// reads SAVE. With false, all four are reversed and the button shows AddSText31.
				srl.setEnabled(showInfo);
				cvDocumentation.setVisibility(showInfo ? View.VISIBLE : View.GONE);
				
				tilLegalOwner.setEnabled(!showInfo);
				btnNext.setText(showInfo ? R.string.SAVE :  R.string.AddSText31);
		}
		
		@Override
		public void showSelectBrandAlert() {
				// Information-only dialog; the positive button has no listener, so tapping it just
				// dismisses the dialog.
				new AlertDialog.Builder(this)
								.setTitle(R.string.LoginText13)
								.setMessage(R.string.AddSText33)
								.setPositiveButton(R.string.accept, null)
								.create()
								.show();
		}
		
		@Override
		public void setLegalOwner(String ownerName) {
				tilLegalOwner.getEditText().setText(ownerName);
				// The owner value comes from a picker result, so an earlier error on this field is
				// cleared here as well as in the watcher.
				if (tilLegalOwner.isErrorEnabled()) {
						tilLegalOwner.setErrorEnabled(false);
						tilLegalOwner.setError(null);
				}
		}
		
		@Override
		public boolean hasEmptyVRS() {
				// VRS counts as empty based on the displayed text, not on the value stored in the
				// presenter.
				return TextUtils.isEmpty(tilVRS.getEditText().getText().toString());
		}
		
		@Override
		public void setErrorStationName(int messageResource) {
				// Each error setter turns on the error slot, shows the message and moves focus to
				// the field; when several fields are flagged in a row, focus ends on the last one.
				tilStationName.setErrorEnabled(true);
				tilStationName.setError(getString(messageResource));
				tilStationName.getEditText().requestFocus();
		}
		
		@Override
		public void setErrorBusinessName(int messageResource) {
				tilBusinessName.setErrorEnabled(true);
				tilBusinessName.setError(getString(messageResource));
				tilBusinessName.getEditText().requestFocus();
		}
		
		@Override
		public void setErrorStationRFC(int messageResource) {
				tilStationRFC.setErrorEnabled(true);
				tilStationRFC.setError(getString(messageResource));
				tilStationRFC.getEditText().requestFocus();
		}
		
		@Override
		public void setErrorLegalOwner(int messageResource) {
				tilLegalOwner.setErrorEnabled(true);
				tilLegalOwner.setError(getString(messageResource));
				tilLegalOwner.getEditText().requestFocus();
		}
		
		@Override
		public void setErrorEmail(int messageResource) {
				tilEmail.setErrorEnabled(true);
				tilEmail.setError(getString(messageResource));
				tilEmail.getEditText().requestFocus();
		}
		
		@Override
		public void setErrorAddress(int messageResource) {
				tilAddress.setErrorEnabled(true);
				tilAddress.setError(getString(messageResource));
				tilAddress.getEditText().requestFocus();
		}
		
		@Override
		public void setAddress(String address) {
				tilAddress.getEditText().setText(address);
				// Clears the error the same way as setLegalOwner, here for a value returned by the
				// address locator.
				if (tilAddress.isErrorEnabled()) {
						tilAddress.setErrorEnabled(false);
						tilAddress.setError(null);
				}
		}
		
		@Override
		public void setErrorPhoneNumber(int messageResource) {
				tilPhoneNumber.setErrorEnabled(true);
				tilPhoneNumber.setError(getString(messageResource));
				tilPhoneNumber.getEditText().requestFocus();
		}
		
		@Override
		public void setErrorVRS(int messageResource) {
				tilVRS.setErrorEnabled(true);
				tilVRS.setError(getString(messageResource));
				tilVRS.getEditText().requestFocus();
		}
		
		@Override
		public void onClick(View view) {
				switch (view.getId()) {
						case R.id.AddStation_ivStationBrandImage: //Tipo de estación
								// The chosen brand comes back in onActivityResult under
								// RC_BRAND_SELECTED.
								startActivityForResult(new Intent(this, BrandStationListActivity.class), AppConstants.RC_BRAND_SELECTED);
								break;
						case R.id.AddStation_etAddress: //Se abre la actividad con el mapa para la presentación de la dirección
								Intent i = new Intent(this, AddressLocatorActivity.class);
								// A known location is passed so the map can open on it; without
								// one, the locator is started with no Location extra.
								if (presenter.getConsultancyLocation() != null)
										i.putExtra("Location", presenter.getConsultancyLocation());
								startActivityForResult(i, AppConstants.RC_ADDRESS_LOCATOR);
								break;
						case R.id.AddStation_btnOthersDocs: //Apertura de otros documentos
								// Each documentation button repeats this check: without permission
								// only a message is shown and no screen opens.
								if (!presenter.hasPermissionOpenDocumentation())
										showMessage(R.string.SgmText20);
								else {
										Intent intent = new Intent(this, OtherDocsActivity.class);
										intent.putExtra("IdStation", presenter.getStationId());
										startActivity(intent);
								}
								break;
						case R.id.AddStation_btnAseaDocs: //Documentación ASEA
								if (!presenter.hasPermissionOpenDocumentation())
										showMessage(R.string.SgmText20);
								else {
										Intent intent = new Intent(this, AddDocumentationActivity.class);
										intent.putExtra("IdStation", presenter.getStationId());
										// The regulation type is sent as the enum's ordinal, so
										// the receiving screen depends on RegulationTypeEnum
										// keeping its constant order; inserting or reordering
										// constants changes the numbers sent.
										intent.putExtra("RegulationType", RegulationTypeEnum.ASEA.ordinal());
										startActivity(intent);
								}
								break;
						case R.id.AddStation_btnCreDocs: //Documentación CRE
								if (!presenter.hasPermissionOpenDocumentation())
										showMessage(R.string.SgmText20);
								else {
										Intent intent = new Intent(this, AddDocumentationActivity.class);
										intent.putExtra("IdStation", presenter.getStationId());
										intent.putExtra("RegulationType", RegulationTypeEnum.CRE.ordinal());
										startActivity(intent);
								}
								break;
						case R.id.AddStation_btnProfecoDocs: //Documentación Profeco
								if (!presenter.hasPermissionOpenDocumentation())
										showMessage(R.string.SgmText20);
								else {
										Intent intent = new Intent(this, AddDocumentationActivity.class);
										intent.putExtra("IdStation", presenter.getStationId());
										intent.putExtra("RegulationType", RegulationTypeEnum.PROFECO.ordinal());
										startActivity(intent);
								}
								break;
						case R.id.AddStation_btnProtCivDocs: //Documentación Protección civil
								if (!presenter.hasPermissionOpenDocumentation())
										showMessage(R.string.SgmText20);
								else {
										Intent intent = new Intent(this, AddDocumentationActivity.class);
										intent.putExtra("IdStation", presenter.getStationId());
										intent.putExtra("RegulationType", RegulationTypeEnum.PROTECCIÓN_CIVIL.ordinal());
										startActivity(intent);
								}
								break;
						case R.id.AddStation_btnStpsDocs: //Documentación STPS
								if (!presenter.hasPermissionOpenDocumentation())
										showMessage(R.string.SgmText20);
								else {
										Intent intent = new Intent(this, AddDocumentationActivity.class);
										intent.putExtra("IdStation", presenter.getStationId());
										intent.putExtra("RegulationType", RegulationTypeEnum.STPS.ordinal());
										startActivity(intent);
								}
								break;
						case R.id.AddStation_etLegalOwner: //Propietario legal
								startActivityForResult(new Intent(this, ListUserActivity.class), AppConstants.RC_OWNER_SELECTED);
								break;
						case R.id.AddStation_etVRS: //Desplegar el menu VRS
								// Shows the popup built in setUpView; the choice is handled in
								// onMenuItemClick.
								pmVRS.show();
								break;
						case R.id.AddStation_btnNext: //Guardar la información
								// The presenter decides whether to validate and save; this
								// activity only forwards the tap.
								presenter.uploadInfo();
								break;
				}
		}
		
		@Override
		public boolean validateStakerView() {
				// The non-short-circuit & makes all three validateItems calls run even after an
				// earlier one returns false; the result is true only when every stacked view
				// passes.
				return vsWorShift.validateItems() & vsFuelTank.validateItems() & vsDispenser.validateItems();
		}
		
		@Override
		public void onRefresh() {
				// The spinner stops at once, so it does not follow the reload started on the next
				// line.
				srl.setRefreshing(false);
				presenter.requestStationInfo();
		}
		
		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
				// The field text is copied from the item title and the id then picks the boolean;
				// an item with any other id changes the text but not the presenter's value.
				tilVRS.getEditText().setText(menuItem.getTitle());
				switch (menuItem.getItemId()) {
						case R.id.yes:
								presenter.updateVRS(true);
								break;
						case R.id.no:
								presenter.updateVRS(false);
								break;
				}
				
				// Returning true marks the menu click as handled.
				return true;
		}
		
		@Override
		public ArrayList<WorkShift> getWorkShifts() {
				// Returns the current items straight from the stacked view whenever the presenter
				// asks.
				return vsWorShift.getAllItems();
		}
		
		@Override
		public ArrayList<FuelTank> getFuelTanks() {
				return vsFuelTank.getAllItems();
		}
		
		@Override
		public ArrayList<Dispenser> getDispensers() {
				return vsDispenser.getAllItems();
		}
		
		@Override
		public void onBackPressed() {
				// With pending changes a confirmation dialog appears; only its positive button
				// finishes the activity, while cancel just closes the dialog and keeps the screen
				// open.
				if (presenter.hasPendingChanges())
						new AlertDialog.Builder(this)
										.setMessage(R.string.AddSText36)
										.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
														StationInfoActivity.this.finish();
												}
										})
										.setNegativeButton(R.string.cancel, null)
										.create()
										.show();
				else
						finish();
		}
		
		@Override
		public void backToList(Intent intent) {
				// Returns RESULT_OK and the given intent to the activity that started this one,
				// then closes without the pending-changes check.
				setResult(RESULT_OK, intent);
				finish();
		}
		
		@Override
		public void disableEdition(boolean enabled) {
				// Despite the name, true makes the fields editable and shows the next button,
				// while false makes them non-focusable and hides the button. The address field is
				// filled by tapping, so it is locked by dropping its click listener instead of
				// changing focusability. Legal owner, VRS and RFC have their own setters below.
				tilBusinessName.getEditText().setFocusable(enabled);
				tilCREId.getEditText().setFocusable(enabled);
				tilStationName.getEditText().setFocusable(enabled);
				tilEmail.getEditText().setFocusable(enabled);
				tilAddress.getEditText().setOnClickListener(enabled ? this : null);
				tilPhoneNumber.getEditText().setFocusable(enabled);
				tilWorkerCount.getEditText().setFocusable(enabled);
				tilMonitoringWells.getEditText().setFocusable(enabled);
				tilObservationWells.getEditText().setFocusable(enabled);
				vsWorShift.setEnabled(enabled);
				vsFuelTank.setEnabled(enabled);
				vsDispenser.setEnabled(enabled);
				
				btnNext.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
		
		@Override
		public void setEnableLegalField(boolean enabled) {
				// Both the click listener and the enabled state are switched, so a disabled owner
				// field neither looks editable nor opens the user list.
				tilLegalOwner.getEditText().setOnClickListener(enabled ? this : null);
				tilLegalOwner.setEnabled(enabled);
		}
		
		@Override
		public void setEnableVRS(boolean enabled) {
				tilVRS.getEditText().setOnClickListener(enabled ? this : null);
				tilVRS.setEnabled(enabled);
		}
		
		@Override
		public void setEnableStationRFC(boolean enabled) {
				// RFC is typed rather than picked, so only the layout's enabled state is switched.
				tilStationRFC.setEnabled(enabled);
		}
		
		@Override
		public void showDocumentation(boolean show) {
				// Unlike setVisibilityDocumentation, this changes only the card's visibility and
				// leaves the other controls as they are.
				cvDocumentation.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		
		/**
		 * Finds the changed field by identity, comparing the Editable it receives with each
		 * field's own editable.
		 */
		private class TextInputLayoutWatcher implements TextWatcher {
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
						// For typed fields, an edit clears any error shown and sends the whole new
						// text to the matching presenter update.
						if (s == tilStationName.getEditText().getEditableText()) {
								if (tilStationName.isErrorEnabled()) {
										tilStationName.setErrorEnabled(false);
										tilStationName.setError(null);
								}
								presenter.updateStationName(tilStationName.getEditText().getText().toString());
						}
						else if (s == tilBusinessName.getEditText().getEditableText()) {
								if (tilBusinessName.isErrorEnabled()) {
										tilBusinessName.setErrorEnabled(false);
										tilBusinessName.setError(null);
								}
								presenter.updateBusinessName(tilBusinessName.getEditText().getText().toString());
						}
						else if (s == tilStationRFC.getEditText().getEditableText()) {
								if (tilStationRFC.isErrorEnabled()) {
										tilStationRFC.setErrorEnabled(false);
										tilStationRFC.setError(null);
								}
								presenter.updateStationRFC(tilStationRFC.getEditText().getText().toString());
						}
						else if (s == tilLegalOwner.getEditText().getEditableText()) {
								// Owner and address only clear their errors here; their values
								// reach the presenter through the picker results in
								// onActivityResult.
								if (tilLegalOwner.isErrorEnabled()) {
										tilLegalOwner.setErrorEnabled(false);
										tilLegalOwner.setError(null);
								}
						}
						else if (s == tilEmail.getEditText().getEditableText()) {
								if (tilEmail.isErrorEnabled()) {
										tilEmail.setErrorEnabled(false);
										tilEmail.setError(null);
								}
								presenter.updateEmail(tilEmail.getEditText().getText().toString());
						}
						else if (s == tilAddress.getEditText().getEditableText()) {
								if (tilAddress.isErrorEnabled()) {
										tilAddress.setErrorEnabled(false);
										tilAddress.setError(null);
								}
						}
						else if (s == tilPhoneNumber.getEditText().getEditableText()) {
								if (tilPhoneNumber.isErrorEnabled()) {
										tilPhoneNumber.setErrorEnabled(false);
										tilPhoneNumber.setError(null);
								}
								presenter.updatePhoneNumber(tilPhoneNumber.getEditText().getText().toString());
						}
						else if (s == tilCREId.getEditText().getEditableText()) {
								// These four fields forward their text without touching the error
								// state; this class has no error setter for any of them.
								presenter.updateCreeId(tilCREId.getEditText().getText().toString());
						}
						else if (s == tilWorkerCount.getEditText().getEditableText()) {
								presenter.updateWorkerCount(tilWorkerCount.getEditText().getText().toString());
						}
						else if (s == tilMonitoringWells.getEditText().getEditableText()) {
								presenter.updateMonitoringWells(tilMonitoringWells.getEditText().getText().toString());
						}
						else if (s == tilObservationWells.getEditText().getEditableText()) {
								presenter.updateObservationWells(tilObservationWells.getEditText().getText().toString());
						}
				}
		}
}
