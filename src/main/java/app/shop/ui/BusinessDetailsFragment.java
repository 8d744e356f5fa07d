/*
 * Edits the business side of a customer profile: a customer-type selector plus company name, VAT
 * and chamber of commerce fields. onCreate takes the profile from its arguments, or on recreation
 * restores the profile, the attach flag and the chosen type from saved state, and
 * onSaveInstanceState writes those same three keys. onCreateView binds the views and switches the
 * type to business when the profile already holds any business field. It then either shows the
 * selector and applies the type through setCustomerType or, for non-corporate accounts, hides
 * every business view, and finally fills the inputs from the profile.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdenor.shop.R;

import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;

public class BusinessDetailsFragment extends Fragment {
    public RelativeLayout parentLayout;
    public TextView customerTypeTitle;
    public LinearLayout customerTypeContainer;
    public TextView customerTypeValue;
    public ImageView customerTypeArrowIcon;
    public TextView companyNameTitle;
    public EditText companyNameInput;
    public TextView vatTitle;
    public EditText vatInput;
    public TextView chamberOfCommerceTitle;
    public EditText chamberOfCommerceInput;

    /**
     * Null only when the bundle has no profile under userData; onCreateView checks it and its
     * customer before reading any field.
     */
    public CustomerProfile customerProfile;
    /**
     * The Fragment lifecycle runs onAttach before onCreate, so on recreation the value restored in
     * onCreate replaces the true set in onAttach.
     */
    public boolean isAttached;
    /**
     * Starts as personal and is changed by onCreateView's business-field check, by
     * setCustomerType, or by the value restored from selectedCustomerType.
     */
    public RegisterFragment.CustomerType customerType = RegisterFragment.CustomerType.PERSONAL;

    /**
     * Must run only after onCreateView has bound the views, since it writes to each of them.
     * Business shows the three titles and inputs; any other type hides them, and only personal
     * also empties the inputs.
     */
    public final void setCustomerType(RegisterFragment.CustomerType type) {
        customerType = type;
        customerTypeValue.setText(ShopUtils.getText(type.labelResId));
        companyNameTitle.setVisibility(type == RegisterFragment.CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        companyNameInput.setVisibility(type == RegisterFragment.CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        vatTitle.setVisibility(type == RegisterFragment.CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        vatInput.setVisibility(type == RegisterFragment.CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        chamberOfCommerceTitle.setVisibility(type == RegisterFragment.CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        chamberOfCommerceInput.setVisibility(type == RegisterFragment.CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        // Clearing keeps text typed before a switch back to personal from staying in the hidden
        // inputs.
        if(type == RegisterFragment.CustomerType.PERSONAL) {
            companyNameInput.getText().clear();
            vatInput.getText().clear();
            chamberOfCommerceInput.getText().clear();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments, so a recreated fragment keeps the type the
        // user picked instead of the default.
        if (savedInstanceState != null) {
            customerProfile = savedInstanceState.getParcelable("userData");
            isAttached = savedInstanceState.getBoolean("isAttached");
            customerType = (RegisterFragment.CustomerType) savedInstanceState.getSerializable("selectedCustomerType");
        } else {
            Bundle args = getArguments();
            if (args == null) {
                // Fails at once on first creation, because without arguments there is no source
                // for the profile.
                throw new IllegalArgumentException("getArguments() == null");
            }
            // Only the profile comes from the arguments; the type stays personal until
            // onCreateView inspects the profile.
            customerProfile = args.getParcelable("userData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_edit_business_details, container, false);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        customerTypeTitle = view.findViewById(R.id.customer_type_title);
        customerTypeContainer = view.findViewById(R.id.customer_type_container);
        customerTypeValue = view.findViewById(R.id.customer_type_value);
        customerTypeArrowIcon = view.findViewById(R.id.customer_type_arrow_icon);
        companyNameTitle = view.findViewById(R.id.company_name_title);
        companyNameInput = view.findViewById(R.id.company_name);
        vatTitle = view.findViewById(R.id.vat_title);
        vatInput = view.findViewById(R.id.vat);
        chamberOfCommerceTitle = view.findViewById(R.id.chamber_of_commerce_title);
        chamberOfCommerceInput = view.findViewById(R.id.chamber_of_commerce);
        Context context1 = inflater.getContext();
        // Any filled-in company, VAT or chamber of commerce number marks a business customer
        if (customerProfile != null && customerProfile.getCustomer() != null
                && (!(customerProfile.getCustomer().getCompanyName() == null ||
                customerProfile.getCustomer().getCompanyName().trim().isEmpty()) ||
                !(customerProfile.getCustomer().getVatNumber() == null ||
                        customerProfile.getCustomer().getVatNumber().trim().isEmpty()) ||
                !(customerProfile.getCustomer().getCocNumber() == null ||
                        customerProfile.getCustomer().getCocNumber().trim().isEmpty()))
        ){
            // Example: a company name of three spaces trims to empty and does not count, but a VAT
            // number of NL001 does, so the type becomes business. This runs after restoring, so it
            // can override a restored personal choice.
            customerType = RegisterFragment.CustomerType.BUSINESS;
        }
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context1));
        customerTypeArrowIcon.setImageResource(ShopUtils2.getTriangularDownIcon());

        // Non-corporate accounts never see the selector, and every business view is hidden
        // whatever the type; setCustomerType is not called on that path, so the inputs are not
        // cleared.
        if (AppSettings.isCorporateAccount()) {
            customerTypeTitle.setVisibility(View.VISIBLE);
            customerTypeContainer.setVisibility(View.VISIBLE);
            setCustomerType(customerType);
        } else {
            customerTypeTitle.setVisibility(View.GONE);
            customerTypeContainer.setVisibility(View.GONE);
            companyNameTitle.setVisibility(View.GONE);
            companyNameInput.setVisibility(View.GONE);
            vatTitle.setVisibility(View.GONE);
            vatInput.setVisibility(View.GONE);
            chamberOfCommerceTitle.setVisibility(View.GONE);
            chamberOfCommerceInput.setVisibility(View.GONE);
        }

        Context context = inflater.getContext();
        customerTypeTitle.setText(ShopUtils.getText(R.string.customer_type));
        // Repeats the label that setCustomerType sets, but this is the only place it is set for
        // non-corporate accounts.
        customerTypeValue.setText(ShopUtils.getText(customerType.labelResId));
        companyNameTitle.setText(ShopUtils.getText(R.string.company_name_business));
        vatTitle.setText(ShopUtils.getText(R.string.vat));
        chamberOfCommerceTitle.setText(ShopUtils.getText(R.string.chamber_of_commerce));

        customerTypeTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        customerTypeValue.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        companyNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        companyNameInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        vatTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        vatInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        chamberOfCommerceTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        chamberOfCommerceInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

        customerTypeContainer.setOnTouchListener(new PersonalBusinessTouchListener(this, context));

        CustomerProfile userData = customerProfile;
        // Inputs are filled after the type has been applied; a null field shows as empty text, and
        // the fill is skipped entirely when there is no profile or customer.
        if (userData != null && userData.getCustomer() != null) {
            String str = "";
            companyNameInput.setText(userData.getCustomer().getCompanyName() == null ? str : userData.getCustomer().getCompanyName());
            vatInput.setText(userData.getCustomer().getVatNumber() == null ? str : userData.getCustomer().getVatNumber());
            chamberOfCommerceInput.setText(userData.getCustomer().getCocNumber() == null ? str : userData.getCustomer().getCocNumber());
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // These keys must match those read back in onCreate; renaming one here without the other
        // loses that value on recreation.
        bundle.putParcelable("userData",customerProfile);
        bundle.putBoolean("isAttached", isAttached);
        bundle.putSerializable("selectedCustomerType", customerType);
    }
}
