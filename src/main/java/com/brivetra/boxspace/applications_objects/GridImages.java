/*
 * Holds one grid item: a numeric id, a file path, a name, an extension and a mutable selection
 * flag. The constructor sets all five fields, and each field has a getter and a setter. No values
 * are checked.
 */
package com.brivetra.boxspace.applications_objects;

public class GridImages {

    private int Id;
    private String Path;
    private String Name;
    private String Extension;
    private boolean isSelected;

    public GridImages(int Id, String Path, String Name, String Extension, boolean isSelected) {
        this.Id = Id;
        this.Path = Path;
        this.Name = Name;
        this.Extension = Extension;
        this.isSelected = isSelected;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    /**
     * The boolean getter is named getSelected, not isSelected, so callers must use this name.
     */
    public boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
