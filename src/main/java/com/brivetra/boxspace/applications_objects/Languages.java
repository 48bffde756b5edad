package com.brivetra.boxspace.applications_objects;

/**
 * The languages the app offers, in the settings spinner's order, by their English names.
 */
public class Languages {

    public static final String[] langsEN = {"Arabic", "English", "Persian", "Spanish", "French", "Polish",
            "Portuguese", "Turkish", "Russian", "Greek", "Dutch", "Italian", "Swedish", "Irish", "Norwegian",
            "Danish", "Bulgarian", "Finnish"};
}
