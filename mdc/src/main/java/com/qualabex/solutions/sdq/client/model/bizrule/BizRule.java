/*
 * Holds the editable attributes a business rule carries beyond its descriptor: a class code with
 * its description, a priority, who last edited it, when, and the edit action. Every field is a
 * plain mutable property with no validation, so any of them may be null.
 */
package com.qualabex.solutions.sdq.client.model.bizrule;

import java.util.Date;

public class BizRule extends BizRuleDescriptor
{
	
	/**
	 * The maximum length of the value {@link #getLabel()} may have.
	 */
	public static final int LABEL_MAX_LENGTH = 100;
	
	private String              clazz;
	private String              clazzDescription;
	private Priority            priority;
	private String              editedBy;
	/**
	 * The setter stores the caller's Date reference as is, so changing that Date later changes
	 * this value too.
	 */
	private Date                lastEdited;
	private EditAction          editAction;
	
	public String getClazz() {
		return clazz;
	}
	
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	
	public String getClazzDescription() {
		return clazzDescription;
	}
	
	public void setClazzDescription(String clazzDescription) {
		this.clazzDescription = clazzDescription;
	}
	
	public Priority getPriority() {
		return priority;
	}
	
	public void setPriority(Priority priority) {
		this.priority = priority;
	}
	
	public String getEditedBy() {
		return editedBy;
	}
	
	public void setEditedBy(String editedBy) {
		this.editedBy = editedBy;
	}
	
	public Date getLastEdited() {
		return lastEdited;
	}
	
	public void setLastEdited(Date lastEdited) {
		this.lastEdited = lastEdited;
	}
	
	public EditAction getEditAction() {
		return editAction;
	}
	
	public void setEditAction(EditAction editAction) {
		this.editAction = editAction;
	}

}
