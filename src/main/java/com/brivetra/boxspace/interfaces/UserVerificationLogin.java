package com.brivetra.boxspace.interfaces;

/**
 * Told by the sign-in screen when the user's account was verified.
 */
public interface UserVerificationLogin {
    void isVerificationSuccess(boolean isSuccess);
}
