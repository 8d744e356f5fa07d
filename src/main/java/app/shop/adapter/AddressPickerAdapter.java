/*
 * Shows a customer's addresses as single-choice RecyclerView rows and marks one position with a
 * tinted checked-circle icon. The constructor routes its list through updateAddresses. That method
 * refills the adapter's list, picks the selected position from a given id or the default flag, and
 * refreshes all rows. onBindViewHolder fills each row's text by shop-type ordinal rules, then
 * draws a checked or an empty circle by comparing the position with selectedPosition.
 */
package app.shop.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.R;

import java.util.ArrayList;

import app.common.CommonUtils;
import app.callbacks.DetailMarker;
import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.order.model.CustomerProfile;
import app.address.AddressUtils;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;

public class AddressPickerAdapter extends RecyclerView.Adapter {
    /**
     * This is the same list object the caller passed to the constructor. updateAddresses clears
     * and refills it in place, so the caller sees those changes too.
     */
    public ArrayList<CustomerProfile.Address> addresses;
    public Context context;
    public DetailMarker controller;
    /**
     * Index of the marked row. It is -1 only when the list is empty and otherwise a valid index
     * after updateAddresses.
     */
    public int selectedPosition = -1;

    public AddressPickerAdapter(Context context2, ArrayList<CustomerProfile.Address> arrayList, String str, DetailMarker detailMarker) {
        this.context = context2;
        this.addresses = arrayList;
        this.controller = detailMarker;
        // The clone is needed because addresses and arrayList are the same object. updateAddresses
        // clears addresses before copying from its argument, so passing arrayList itself would
        // empty it first. arrayList must be non-null, since clone is called on it.
        updateAddresses((ArrayList) arrayList.clone(), str);
    }

    /**
     * The argument must not be the addresses list itself, for the same clear-then-copy reason, and
     * a null argument leaves the list empty. str is the id of the address to preselect.
     */
    public void updateAddresses(ArrayList<CustomerProfile.Address> arrayList, String str) {
        this.addresses.clear();
        if (arrayList != null) {
            this.addresses.addAll(arrayList);
        }
        this.selectedPosition = !this.addresses.isEmpty() ? 0 : -1;
        // The default address is preselected unless an address matches the given id.
        for (int i = 0; i < this.addresses.size(); i++) {
            // A later default address overwrites an earlier one, but the loop stops at the first
            // id match, so a default after the match is never seen. For [A, B default, C matching]
            // the position goes 1 then 2. For [A matching, B default] it stays 0, and with no
            // match and no default it keeps 0.
            if (this.addresses.get(i).isDefault()) {
                this.selectedPosition = i;
            }
            if (AddressUtils.sameId(this.addresses.get(i).getId(), str)) {
                this.selectedPosition = i;
                break;
            }
        }
        // Redraws every row, so the previously selected row and the new one both update their
        // icons.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No null check is needed, because the constructor has already called clone on this same
        // list.
        return this.addresses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        AddressPickerViewHolder addressPickerViewHolder = (AddressPickerViewHolder) holder;
        CustomerProfile.Address address = this.addresses.get(i);
        // Text follows the same ordinal rules as AddressListAdapter, but there is no default
        // checkbox here. Under the first shop type, only the title marks a default address.
        int ordinal = AppSettings.getShopType().ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                if (address.isBillingAddress()) {
                    addressPickerViewHolder.addressTypeTitle.setText(ShopUtils.getText(R.string.billing_address));
                    addressPickerViewHolder.companyName.setVisibility(8);
                } else if (address.isDeliveryAddress()) {
                    addressPickerViewHolder.addressTypeTitle.setText(ShopUtils.getText(R.string.delivery_address));
                    if (!AppSettings.isAddCompanyNameToDeliveryAddress2() || address.getCompanyName() == null || address.getCompanyName().trim().isEmpty()) {
                        addressPickerViewHolder.companyName.setVisibility(8);
                    } else {
                        addressPickerViewHolder.companyName.setText(address.getCompanyName());
                        addressPickerViewHolder.companyName.setVisibility(0);
                    }
                }
                addressPickerViewHolder.phoneNumber.setVisibility(8);
            }
        } else {
            if (address.isDefault()) {
                addressPickerViewHolder.addressTypeTitle.setText(ShopUtils.getText(R.string.default_address));
            } else {
                addressPickerViewHolder.addressTypeTitle.setText(ShopUtils.getText(R.string.address));
            }
            if (!AppSettings.isAddCompanyNameToDeliveryAddress2() || address.getCompanyName() == null || address.getCompanyName().trim().isEmpty()) {
                addressPickerViewHolder.companyName.setVisibility(8);
            } else {
                addressPickerViewHolder.companyName.setText(address.getCompanyName());
                addressPickerViewHolder.companyName.setVisibility(0);
            }
            addressPickerViewHolder.phoneNumber.setVisibility(0);
        }
        addressPickerViewHolder.fullName.setText(address.getNameFormatted());
        String str = "";
        // A null extension puts the empty string in the third slot. For example, "Main St" and
        // "12" give "Main St 12".
        addressPickerViewHolder.addressLine1.setText(String.format("%s %s%s", new Object[]{address.getStreet(), address.getHouseNumber(), address.getExtension() == null ? str : CommonUtils.newBuilder(" ").append(address.getExtension()).toString()}));
        String regionNameByCode = ShopUtils2.getRegionNameByCode(address.getRegionCode());
        // The region is added only for SHOPIFY and only when the code maps to a name: "12345
        // Springfield, Ohio" versus "12345 Springfield".
        if (AppSettings.getShopType() == ShopType.SHOPIFY && regionNameByCode != null) {
            addressPickerViewHolder.addressLine2.setText(String.format("%s %s, %s", new Object[]{address.getZipCode(), address.getCity(), regionNameByCode}));
        } else {
            addressPickerViewHolder.addressLine2.setText(String.format("%s %s", new Object[]{address.getZipCode(), address.getCity()}));
        }
        addressPickerViewHolder.country.setText(ShopUtils2.getCountryNameByCode(address.getCountryCode()));
        addressPickerViewHolder.phoneNumber.setText(address.getPhone());
        // Both branches set the icon and the tint, so a recycled row never keeps the other state.
        // The return skips the unselected styling.
        if (i == this.selectedPosition) {
            addressPickerViewHolder.checkedIcon.setImageResource(ShopUtils2.getCheckedCircleIcon());
            // The selected tint comes from the AppSettings main color and the unselected tint from
            // the checkboxNormal resource color. SRC_ATOP applies each color only where the icon
            // has pixels.
            addressPickerViewHolder.checkedIcon.setColorFilter(AppSettings.getMainColorInt2(this.context), PorterDuff.Mode.SRC_ATOP);
            return;
        }
        addressPickerViewHolder.checkedIcon.setImageResource(ShopUtils2.getEmptyCircleIcon());
        addressPickerViewHolder.checkedIcon.setColorFilter(ContextCompat.getColor(this.context, R.color.checkboxNormal), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AddressPickerViewHolder(CommonUtils.inflate(viewGroup, R.layout.item_address_picker, viewGroup, false));
    }

    public class AddressPickerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets listeners that hold only this holder reach the adapter, including its list and
         * selectedPosition.
         */
        public AddressPickerAdapter adapter = AddressPickerAdapter.this;
        public TextView addressLine1;
        public TextView addressLine2;
        public TextView addressTypeTitle;
        public TextView companyName;
        public TextView country;
        public ImageView checkedIcon;
        public TextView editTitle;
        public TextView fullName;
        public TextView phoneNumber;

        public AddressPickerViewHolder(View view) {
            super(view);
            this.addressTypeTitle = (TextView) view.findViewById(R.id.address_type_title);
            this.editTitle = (TextView) view.findViewById(R.id.edit_title);
            this.companyName = (TextView) view.findViewById(R.id.company_name);
            this.fullName = (TextView) view.findViewById(R.id.full_name);
            this.addressLine1 = (TextView) view.findViewById(R.id.address_line_1);
            this.addressLine2 = (TextView) view.findViewById(R.id.address_line_2);
            this.country = (TextView) view.findViewById(R.id.country);
            this.phoneNumber = (TextView) view.findViewById(R.id.phone_number);
            this.checkedIcon = (ImageView) view.findViewById(R.id.checked_icon);
            // The edit label and fonts are the same on every row, so they are set once when the
            // row is created.
            this.editTitle.setText(ShopUtils.getText(R.string.edit));
            this.addressTypeTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, AddressPickerAdapter.this.context));
            this.editTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, AddressPickerAdapter.this.context));
            this.companyName.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressPickerAdapter.this.context));
            this.fullName.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressPickerAdapter.this.context));
            this.addressLine1.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressPickerAdapter.this.context));
            this.addressLine2.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressPickerAdapter.this.context));
            this.country.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressPickerAdapter.this.context));
            this.phoneNumber.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, AddressPickerAdapter.this.context));
            // The edit label and the whole row view get separate listeners. Each is given this
            // holder so it can read the row's position when clicked.
            this.editTitle.setOnClickListener(new DeselectItemListener(this));
            view.setOnClickListener(new SelectionClickListener(this));
        }
    }
}
