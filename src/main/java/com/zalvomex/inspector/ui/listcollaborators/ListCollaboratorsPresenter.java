package com.zalvomex.inspector.ui.listcollaborators;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.CollaboratorsAdapter;
import com.zalvomex.inspector.data.br.PersonBR;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.PersonLite;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.OneOptionAlertCallback;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the collaborators of the session user's consultancy and carries out the row actions:
 * resend the validation e-mail, delete (after a confirm), change role (consultancy roles 2/3,
 * station roles 5/6), WhatsApp and call.
 */
public class ListCollaboratorsPresenter<V extends ListCollaboratorsMvpView> extends BasePresenter<V>
        implements ListCollaboratorsMvpPresenter<V> {

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_CHANGE_ROLE = 2;

    private Person person;
    private CollaboratorsAdapter adapter;

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        // The adapter reads the session user's id when it is built, so the person comes first.
        person = dataManager.getUserInSessionFromPreferences();
        adapter = new CollaboratorsAdapter(getMvpView().getmContext(), this);
        getMvpView().setAdapter(adapter);
        fetchList();
    }

    @Override
    public void fetchList() {
        getMvpView().showLoading();
        Callback<EntityCollectionResponse<PersonLite>> callback = new Callback<EntityCollectionResponse<PersonLite>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<PersonLite>> call, Response<EntityCollectionResponse<PersonLite>> response) {
                getMvpView().hideLoading();
                if (response.body() == null || response.body().getCode() != 200) {
                    Logger.w(ListCollaboratorsPresenter.class.getSimpleName(), "Error en fetchList %s", response.message());
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }
                adapter.addAll(response.body().getItems() == null ?
                        new ArrayList<PersonLite>() :
                        new ArrayList<>(response.body().getItems()));
                getMvpView().showNoItemsMessage(adapter.getItemCount() == 0);
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<PersonLite>> call, Throwable t) {
                getMvpView().hideLoading();
                if (t instanceof IOException) {
                    getMvpView().onErrorConnection(R.string.error_no_internet_connection, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchList();
                        }
                    });
                } else {
                    Logger.e(ListCollaboratorsPresenter.class.getSimpleName(), "Error en fetchList %s", t.getLocalizedMessage());
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }
        };
        // Consultancy users (roles 1-3) are the ones that open this screen.
        dataManager.listCollaborators(person.getRefId(), isConsultancy(), callback);
    }

    @Override
    public boolean isConsultancy() {
        return person.getRole() < 4;
    }

    @Override
    public boolean canAddCollaborator() {
        // The form offers roles 2 and 3 to a consultancy and 5 and 6 to a station; each pair
        // follows one rule.
        return PersonBR.canAddUser(person.getRole(), isConsultancy() ? 2 : 5);
    }

    @Override
    public Long getUserInSessionId() {
        return person.getId();
    }

    @Override
    public boolean hasPermission(int action, int role) {
        switch (action) {
            case ACTION_DELETE:
                return PersonBR.canDeleteUser(person.getRole(), role);
            case ACTION_CHANGE_ROLE:
                return PersonBR.canChangeUserRole(person.getRole(), role);
            default:
                return false;
        }
    }

    @Override
    public void resendEmail(Long personId) {
        getMvpView().showLoading();
        dataManager.resendValidationEmail(personId, new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                getMvpView().hideLoading();
                if (response.body() != null && response.body().getCode() == 200) {
                    getMvpView().showMessage(R.string.collaborator_validation_email_sent);
                } else {
                    Logger.w(ListCollaboratorsPresenter.class.getSimpleName(), "Error en resendEmail %s", response.message());
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                Logger.e(ListCollaboratorsPresenter.class.getSimpleName(), "Error en resendEmail %s", t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        });
    }

    @Override
    public void onDeleteClicked(final int position, final PersonLite collaborator) {
        getMvpView().showDeleteCollaboratorAlert(
                String.format("%s %s", collaborator.getName(), collaborator.getLastName()),
                new OneOptionAlertCallback<Void>() {
                    @Override
                    public void onPositiveOption(Void selectedItem) {
                        deleteCollaborator(position, collaborator);
                    }
                });
    }

    private void deleteCollaborator(final int position, PersonLite collaborator) {
        getMvpView().showLoading();
        dataManager.deletePerson(collaborator.getId(), new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                getMvpView().hideLoading();
                if (response.body() != null && response.body().getCode() == 200) {
                    adapter.removeItem(position);
                    getMvpView().showNoItemsMessage(adapter.getItemCount() == 0);
                } else {
                    Logger.w(ListCollaboratorsPresenter.class.getSimpleName(), "Error en deleteCollaborator %s", response.message());
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                Logger.e(ListCollaboratorsPresenter.class.getSimpleName(), "Error en deleteCollaborator %s", t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        });
    }

    @Override
    public void onChangeRoleClicked(final int position, final PersonLite collaborator) {
        // Only these pairs can be changed (PersonBR.canChangeUserRole): a consultancy role for
        // another, or a station role for another.
        int[] roles = collaborator.getRole() < 4 ? new int[]{2, 3} : new int[]{5, 6};
        getMvpView().showChangeRoleDialog(roles, collaborator.getRole(), new OneOptionAlertCallback<Integer>() {
            @Override
            public void onPositiveOption(Integer role) {
                if (role != collaborator.getRole())
                    changeRole(position, collaborator, role);
            }
        });
    }

    private void changeRole(final int position, PersonLite collaborator, final int role) {
        getMvpView().showLoading();
        dataManager.updateRolePerson(collaborator.getId(), role, new Callback<EntityResponse<Person>>() {
            @Override
            public void onResponse(Call<EntityResponse<Person>> call, Response<EntityResponse<Person>> response) {
                getMvpView().hideLoading();
                if (response.body() != null && response.body().getCode() == 200) {
                    adapter.changeRole(position, role);
                } else {
                    Logger.w(ListCollaboratorsPresenter.class.getSimpleName(), "Error en changeRole %s", response.message());
                    getMvpView().onError(R.string.error_communication_failed);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<Person>> call, Throwable t) {
                Logger.e(ListCollaboratorsPresenter.class.getSimpleName(), "Error en changeRole %s", t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        });
    }

    @Override
    public void onSendWhatsAppClicked(String phoneNumber) {
        // WhatsApp's own scheme, with the number as digits only.
        String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("\\D", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=" + digits));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getMvpView().getmContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            getMvpView().onError(R.string.whatsapp_not_installed);
        }
    }

    @Override
    public void onCallClicked(String phoneNumber) {
        CommonUtils.showDialer(getMvpView().getmContext(), phoneNumber);
    }

    @Override
    public void showNoItemMessage(boolean show) {
        getMvpView().showNoItemsMessage(show);
    }

    @Override
    public void searchCollaborator(String query) {
        adapter.getFilter().filter(query);
    }
}
