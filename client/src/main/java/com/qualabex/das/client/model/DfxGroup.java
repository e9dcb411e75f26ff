/*
 * Mutable bean for one group record: an id, a name, a description, and both the id and the display
 * name of an owner and of a parent group. Each id and name pair is stored on its own, so nothing
 * here keeps ownerName in step with ownerId or parentName with parentId. All fields start null.
 */
package com.qualabex.das.client.model;

/**
 * A group of the auth server. The name is what the web application uses as a role, the id what
 * it grants access to.
 */
public class DfxGroup {
    /**
     * The client test looks a group up by name and expects this id back.
     */
    private String id;
    private String name;
    private String description;
    private String ownerId;
    private String ownerName;
    /**
     * Set independently of parentName; this bean does no lookup between them.
     */
    private String parentId;
    private String parentName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
