/*
 * Holds an item's id, name and checked state, with clone giving an independent copy. The copy is
 * shallow: the id and name strings are shared, which is harmless because strings cannot change.
 * The checked flag is copied, so setChecked on the copy leaves the original as it was.
 */
package com.telbetia.common_view.bean;

/**
 * A named item with a checked state, copied by clone() so that a dialog can change its copy.
 */
public class CheckedEntity implements CheckedSpec, Cloneable {
    private String id;
    private String name;
    private boolean checked;

    public CheckedEntity(String id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable; the checked exception is
            // turned into an error so that clone need not declare it.
            throw new AssertionError(e);
        }
    }
}
