/*
 * Value object for a card record tied to a user, with field-by-field equality and a shallow clone.
 * equals and hashCode use the same five fields, so two cards with equal ids, user ids and strings
 * compare equal and hash alike.
 */
package com.zalvomex.inspector.data.model;

import com.zalvomex.inspector.utils.CommonUtils;

import java.util.Objects;

public class BCard implements Cloneable {

    private String cardThumbnail;
    private String dynamicLink;
    private String dynamicSignIn;
    private long id;
    private long userId;

    public String getCardThumbnail() {
        return cardThumbnail;
    }

    public void setCardThumbnail(String cardThumbnail) {
        this.cardThumbnail = cardThumbnail;
    }

    public String getDynamicLink() {
        return dynamicLink;
    }

    public void setDynamicLink(String dynamicLink) {
        this.dynamicLink = dynamicLink;
    }

    public String getDynamicSignIn() {
        return dynamicSignIn;
    }

    public void setDynamicSignIn(String dynamicSignIn) {
        this.dynamicSignIn = dynamicSignIn;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public BCard clone() {
        try {
            return (BCard) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object object) {
        // Null and non-BCard objects are never equal; the long ids are compared with == and the
        // strings through CommonUtils.equals.
        if (object == null) return false;
        if (!(object instanceof BCard)) return false;
        BCard bccard = (BCard) object;
        return this.getId() == (bccard.getId()) &&
                this.getUserId() == (bccard.getUserId()) &&
                CommonUtils.equals(this.getCardThumbnail(), bccard.getCardThumbnail()) &&
                CommonUtils.equals(this.getDynamicLink(), bccard.getDynamicLink()) &&
                CommonUtils.equals(this.getDynamicSignIn(), bccard.getDynamicSignIn());
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the two longs; hashing exactly the fields equals compares keeps the
        // equals/hashCode contract.
        return Objects.hash(
                getCardThumbnail(),
                getDynamicLink(),
                getDynamicSignIn(),
                getId(),
                getUserId()
        );
    }
}
