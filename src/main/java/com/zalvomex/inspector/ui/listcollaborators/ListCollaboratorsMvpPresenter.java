package com.zalvomex.inspector.ui.listcollaborators;

import com.zalvomex.inspector.data.model.PersonLite;
import com.zalvomex.inspector.ui.base.MvpPresenter;

/**
 * Lists the consultancy's collaborators. Besides the screen, CollaboratorsAdapter calls it for the
 * session user, the row permissions and the row actions. Positions are those of the adapter's shown
 * list.
 */
public interface ListCollaboratorsMvpPresenter<V extends ListCollaboratorsMvpView> extends MvpPresenter<V> {

    Long getUserInSessionId();

    void fetchList();

    /**
     * True for consultancy users (roles 1-3): their collaborators are the consultancy's.
     */
    boolean isConsultancy();

    /**
     * Whether the session user may add a collaborator (PersonBR.canAddUser).
     */
    boolean canAddCollaborator();

    /**
     * Action 1 is delete and action 2 is change role, on a collaborator with the given role.
     */
    boolean hasPermission(int action, int role);

    void resendEmail(Long personId);

    void onDeleteClicked(int position, PersonLite person);

    void onChangeRoleClicked(int position, PersonLite person);

    void onSendWhatsAppClicked(String phoneNumber);

    void onCallClicked(String phoneNumber);

    void showNoItemMessage(boolean show);

    void searchCollaborator(String query);
}
