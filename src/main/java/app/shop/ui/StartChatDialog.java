/*
 * Titleless dialog that asks for a name and an email, then starts a chat session. onCreateView
 * builds and styles the form and wires the email field's editor action and the start button to
 * listeners built around this dialog. When chatConfig has been set by the caller, startChat
 * validates the fields and stores the visitor's name and email with the chat profile provider. It
 * then opens the messaging screen from the configured activity, clears the form and dismisses the
 * dialog.
 */
package app.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.font.TypefaceRegistry;
import app.handler.ChatConfigHolder;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.common.CommonUtils;

public class StartChatDialog extends DialogFragment {
    public static final String TAG = StartChatDialog.class.getSimpleName();

    public TextView nameTitle, emailTitle;
    public EditText nameField, emailField;
    public Button startChatButton;
    /**
     * Supplies the activity and the chat configuration builder. It is not assigned in this class,
     * so a caller must set it before startChat, or valid input does nothing.
     */
    public ChatConfigHolder chatConfig;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title so that only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Checks run in this order: email format, blank email, blank name. Each failure overwrites the
     * focus target, so a blank name field takes focus, and a blank email shows the required
     * message instead of the invalid one.
     */
    public final void startChat() {
        nameField.setError(null);
        emailField.setError(null);
        boolean cancel = false;
        View focusView = null;
        if (!ShopUtils2.isValidEmail(emailField.getText().toString().trim())) {
            emailField.setError(ShopUtils.getText(R.string.error_email_invalid));
            focusView = emailField;
            cancel = true;
        }
        if (CommonUtils.isEmpty(emailField)) {
            emailField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        }

        if (CommonUtils.isEmpty(nameField)) {
            nameField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = nameField;
            cancel = true;
        }

        if (cancel)
            focusView.requestFocus();
        else
            if (chatConfig != null) {
                String name = CommonUtils.textOf(nameField);
                String email = CommonUtils.textOf(emailField);
                FragmentActivity activity = chatConfig.activity;
                ChatConfiguration.Builder configBuilder = chatConfig.chatBuilder;
                // Visitor info is set before the messaging activity starts. Passing a null
                // callback means no completion result is reported.
                Chat.INSTANCE.providers().profileProvider()
                        .setVisitorInfo(VisitorInfo.builder().withName(name).withEmail(email).build(), null);
                // The configuration is built anew on each call, and the result returns to the
                // configured activity under request code 3.
                activity.startActivityForResult(MessagingActivity.builder().withEngines(ChatEngine.engine())
                        .intent(activity, configBuilder.build()), 3);
                // Fields are cleared before dismissal so that no entered values remain in the
                // views.
                nameField.getText().clear();
                emailField.getText().clear();
                dismiss();
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_start_chat, container, false);

        nameTitle = (TextView) view.findViewById(R.id.name_title);
        nameField = (EditText) view.findViewById(R.id.name);
        emailTitle = (TextView) view.findViewById(R.id.email_title);
        emailField = (EditText) view.findViewById(R.id.email);
        startChatButton = (Button) view.findViewById(R.id.start_chat);

        Context context = inflater.getContext();

        nameTitle.setText(ShopUtils.getText(R.string.name));
        emailTitle.setText(ShopUtils.getText(R.string.email_address));
        startChatButton.setText(ShopUtils.getText(R.string.start_chat));
        nameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        nameField.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        emailTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        emailField.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        startChatButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

        // The email field's editor action and the button click go to listeners built around this
        // dialog.
        emailField.setOnEditorActionListener(new SearchSubmitListener(StartChatDialog.this));

        startChatButton.setOnClickListener(new RefreshClickListener3(StartChatDialog.this));

        return view;
    }
}
