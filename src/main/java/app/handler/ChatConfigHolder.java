/*
 * Holds a main activity together with a Zendesk chat configuration builder; it has no behavior
 * beyond keeping the two references set once in the constructor.
 */
package app.handler;

import com.obdenor.shop.app.activity.MainActivity;

import zendesk.chat.ChatConfiguration;

public final class ChatConfigHolder {

    public final MainActivity activity;
    public final ChatConfiguration.Builder chatBuilder;

    public ChatConfigHolder(MainActivity activity, ChatConfiguration.Builder chatBuilder) {
        this.activity = activity;
        this.chatBuilder = chatBuilder;
    }


}
