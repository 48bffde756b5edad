package com.brivetra.boxspace.applications_objects;

/**
 * One language row: the title shown in the language list.
 */
public class LanguageModel {

    private final String title;

    public LanguageModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
