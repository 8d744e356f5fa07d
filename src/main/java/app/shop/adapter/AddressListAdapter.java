/*
 * Shows a customer's saved addresses as RecyclerView rows built from the item_address layout.
 * onCreateViewHolder inflates a row, and its holder looks up its views once, sets fixed labels and
 * fonts, and attaches click listeners. onBindViewHolder then fills that holder from the address at
 * the given position. What a row shows depends on the shop type's enum ordinal, which is read from
 * AppSettings on every bind. The first type titles the row as a default or plain address and shows
 * the phone. The second type titles it as billing or delivery and hides the phone and the default
 * checkbox.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.R;

import java.util.ArrayList;

import app.common.CommonUtils;
import app.callbacks.HeaderMarker;
import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;

public class AddressListAdapter extends RecyclerView.Adapter {
    /**
     * Read on every bind and count, and null is allowed and counts as an empty list. The adapter
     * keeps the caller's list object, so changes to it show only after a notify call.
     */
    public ArrayList<CustomerProfile.Address> addresses;
    public Context context;
    public HeaderMarker controller;

    public AddressListAdapter(Context context2, ArrayList<CustomerProfile.Address> arrayList, HeaderMarker headerMarker) {
        this.context = context2;
        this.addresses = arrayList;
        this.controller = headerMarker;
    }

    @Override
    public int getItemCount() {
        ArrayList<CustomerProfile.Address> arrayList = this.addresses;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        AddressListViewHolder addressListViewHolder = (AddressListViewHolder) holder;
        // A null list is fine here, because getItemCount then returns zero and no bind happens.
        CustomerProfile.Address address = this.addresses.get(i);
        // The branch taken follows the declaration order of the ShopType constants, not their
        // names, so reordering that enum changes which layout rules apply.
        int ordinal = AppSettings.getShopType().ordinal();
        String str = "";
        if (ordinal != 0) {
            if (ordinal == 1) {
                if (address.isBillingAddress()) {
                    addressListViewHolder.addressTypeTitle.setText(ShopUtils.getText(R.string.billing_address));
                    addressListViewHolder.companyName.setVisibility(8);
                } else if (address.isDeliveryAddress()) {
                    addressListViewHolder.addressTypeTitle.setText(ShopUtils.getText(R.string.delivery_address));
                    // The company line appears only when the AppSettings flag is on and the name
                    // has non-blank text. A name of "  " counts as missing.
                    if (!AppSettings.isAddCompanyNameToDeliveryAddress2() || address.getCompanyName() == null || address.getCompanyName().trim().isEmpty()) {
                        addressListViewHolder.companyName.setVisibility(8);
                    } else {
                        addressListViewHolder.companyName.setText(address.getCompanyName());
                        addressListViewHolder.companyName.setVisibility(0);
                    }
                }
                // Under the second shop type, the phone line and the default checkbox container
                // are hidden whatever flags the address has.
                addressListViewHolder.phoneNumber.setVisibility(8);
                addressListViewHolder.defaultTypeContainer.setVisibility(8);
            }
        } else {
            // Visibility values 8 and 0 are View.GONE and View.VISIBLE. A default address hides
            // the container that holds the checkbox, so only non-default rows offer it. The
            // checkbox state is still set so that a recycled row does not keep an old tick.
            if (address.isDefault()) {
                addressListViewHolder.addressTypeTitle.setText(ShopUtils.getText(R.string.default_address));
                addressListViewHolder.defaultCheckbox.setChecked(true);
                addressListViewHolder.defaultTypeContainer.setVisibility(8);
            } else {
                addressListViewHolder.addressTypeTitle.setText(ShopUtils.getText(R.string.address));
                addressListViewHolder.defaultCheckbox.setChecked(false);
                addressListViewHolder.defaultTypeContainer.setVisibility(0);
            }
            if (!AppSettings.isAddCompanyNameToDeliveryAddress2() || address.getCompanyName() == null || address.getCompanyName().trim().isEmpty()) {
                addressListViewHolder.companyName.setVisibility(8);
            } else {
                addressListViewHolder.companyName.setText(address.getCompanyName());
                addressListViewHolder.companyName.setVisibility(0);
            }
            // Set visible explicitly, because a recycled row keeps whatever visibility it had
            // before.
            addressListViewHolder.phoneNumber.setVisibility(0);
        }
        addressListViewHolder.fullName.setText(address.getNameFormatted());
        // Line one is the street, a space, the house number, then the extension part. With street
        // "Main St", number "12" and no extension, the text is "Main St 12".
        Object[] objArr = new Object[3];
        objArr[0] = address.getStreet();
        objArr[1] = address.getHouseNumber();
        // A null extension leaves the empty string from str in the third slot. Otherwise the
        // extension is appended to the builder that CommonUtils.newBuilder(" ") returns.
        if (address.getExtension() != null) {
            StringBuilder sb = CommonUtils.newBuilder(" ");
            sb.append(address.getExtension());
            str = sb.toString();
        }
        objArr[2] = str;
        addressListViewHolder.addressLine1.setText(String.format("%s %s%s", objArr));
        // The region name is shown only under SHOPIFY and only when the code maps to a name. For
        // example, zip "12345", city "Springfield" and region "Ohio" give "12345 Springfield,
        // Ohio", and without a region name the line is "12345 Springfield".
        String regionNameByCode = ShopUtils2.getRegionNameByCode(address.getRegionCode());
        if (AppSettings.getShopType() == ShopType.SHOPIFY && regionNameByCode != null) {
            addressListViewHolder.addressLine2.setText(String.format("%s %s, %s", new Object[]{address.getZipCode(), address.getCity(), regionNameByCode}));
        } else {
            addressListViewHolder.addressLine2.setText(String.format("%s %s", new Object[]{address.getZipCode(), address.getCity()}));
        }
        // Country and phone text are set on every row, even when the phone view is hidden.
        addressListViewHolder.country.setText(ShopUtils2.getCountryNameByCode(address.getCountryCode()));
        addressListViewHolder.phoneNumber.setText(address.getPhone());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every row uses the same layout.
        return new AddressListViewHolder(CommonUtils.inflate(viewGroup, R.layout.item_address, viewGroup, false));
    }

    public class AddressListViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives objects that receive only the holder, such as its click listeners, a way to reach
         * this adapter's list and fields.
         */
        public AddressListAdapter adapter = AddressListAdapter.this;
        public TextView addressLine1;
        public TextView addressLine2;
        public TextView addressTypeTitle;
        public TextView companyName;
        public TextView country;
        public CheckBox defaultCheckbox;
        public LinearLayout defaultTypeContainer;
        public TextView editTitle;
        public TextView fullName;
        public TextView phoneNumber;

        public AddressListViewHolder(View view) {
            super(view);
            this.addressTypeTitle = (TextView) view.findViewById(R.id.address_type_title);
            this.editTitle = (TextView) view.findViewById(R.id.edit_title);
            this.companyName = (TextView) view.findViewById(R.id.company_name);
            this.fullName = (TextView) view.findViewById(R.id.full_name);
            this.addressLine1 = (TextView) view.findViewById(R.id.address_line_1);
            this.addressLine2 = (TextView) view.findViewById(R.id.address_line_2);
            this.country = (TextView) view.findViewById(R.id.country);
            this.phoneNumber = (TextView) view.findViewById(R.id.phone_number);
            this.defaultTypeContainer = (LinearLayout) view.findViewById(R.id.default_type_container);
            this.defaultCheckbox = (CheckBox) view.findViewById(R.id.default_checkbox);
            // Labels and typefaces do not vary by address, so they are applied once at creation
            // rather than on each bind.
            this.editTitle.setText(ShopUtils.getText(R.string.edit));
            this.defaultCheckbox.setText(ShopUtils.getText(R.string.default_address_checkbox_profile));
            this.addressTypeTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, AddressListAdapter.this.context));
            this.editTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, AddressListAdapter.this.context));
            this.companyName.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressListAdapter.this.context));
            this.fullName.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressListAdapter.this.context));
            this.addressLine1.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressListAdapter.this.context));
            this.addressLine2.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressListAdapter.this.context));
            this.country.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressListAdapter.this.context));
            this.phoneNumber.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressListAdapter.this.context));
            this.defaultCheckbox.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressListAdapter.this.context));
            // Both listeners receive the holder itself, so they can read its current adapter
            // position when clicked.
            this.editTitle.setOnClickListener(new VariantRemoveClickListener(this));
            this.defaultCheckbox.setOnClickListener(new SaveCustomerClickListener(this));
        }
    }
}
