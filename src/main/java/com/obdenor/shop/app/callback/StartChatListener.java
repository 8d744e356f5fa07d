package com.obdenor.shop.app.callback;

/**
 * Host of the chat screen; MainActivity implements it.
 */
public interface StartChatListener {
    /** The back button of the chat screen. */
    void navigateBack();
}
