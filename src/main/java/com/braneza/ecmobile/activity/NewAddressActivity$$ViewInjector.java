/*
 * Binds the address form's views to NewAddressActivity's fields and wires their listeners. inject
 * looks up each view by id, casts it to the field's declared type and stores it on the target.
 * Text inputs get a TextWatcher that forwards the Editable to the matching handler in
 * afterTextChanged. Tappable views get click listeners that call the target's pick, select, save
 * or explain methods. reset nulls every field that inject assigned but does not detach the
 * listeners from the views.
 */
package com.braneza.ecmobile.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class NewAddressActivity$$ViewInjector {
    /**
     * Each lookup uses findRequiredView with a description naming the field and the bound method,
     * which the finder can report when the id is missing. Each cast assumes the layout puts a view
     * of the field's type under that id; a different widget type throws a ClassCastException here.
     */
    public static void inject(ButterKnife.Finder finder, final NewAddressActivity target, Object source) {
        // A single local is reused so that each listener is attached to the view that was looked
        // up just before it.
        View view;
        view = finder.findRequiredView(source, R.id.name, "field 'name' and method 'onNameChange'");
        target.name = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable p0) {
                target.onNameChange(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.phone, "field 'phone' and method 'onPhoneChange'");
        target.phone = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable p0) {
                target.onPhoneChange(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.idcard, "field 'idcard' and method 'onIdcardChange'");
        target.idcard = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable p0) {
                target.onIdcardChange(p0);
            }
        });
        // The front label gets no listener of its own. Taps are handled by the wrapper below,
        // which also covers the image.
        view = finder.findRequiredView(source, R.id.idcard_front, "field 'idcard_front'");
        target.idcard_front = (TextView) view;
        // Tapping anywhere in the wrapper starts the front photo pick, so the label and image need
        // no click handling.
        view = finder.findRequiredView(source, R.id.idcard_front_wrapper, "field 'idcard_front_wrapper' and method 'pickIdcardFrontImage'");
        target.idcard_front_wrapper = view;
        view.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View p0) {
                    target.pickIdcardFrontImage();
                }
            });
        // The image views are assigned in one step without the shared local because nothing is
        // attached to them.
        target.idcard_front_image = (WebImageView) finder.findRequiredView(source, R.id.idcard_front_image, "field 'idcard_front_image'");
        view = finder.findRequiredView(source, R.id.idcard_back, "field 'idcard_back'");
        target.idcard_back = (TextView) view;
        view = finder.findRequiredView(source, R.id.idcard_back_wrapper, "field 'idcard_back_wrapper' and method 'pickIdcardBackImage'");
        target.idcard_back_wrapper = view;
        view.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View p0) {
                    target.pickIdcardBackImage();
                }
            });
        target.idcard_back_image = (WebImageView) finder.findRequiredView(source, R.id.idcard_back_image, "field 'idcard_back_image'");
        view = finder.findRequiredView(source, R.id.zipcode, "field 'zipcode' and method 'onZipcodeChange'");
        target.zipcode = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable p0) {
                target.onZipcodeChange(p0);
            }
        });
        // Province, city and county are plain TextViews with click listeners instead of text
        // watchers. Their text is set only by the activity's region picker.
        view = finder.findRequiredView(source, R.id.province, "field 'province' and method 'selectProvince'");
        target.province = (TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View p0) {
                    target.selectProvince();
                }
            });
        view = finder.findRequiredView(source, R.id.city, "field 'city' and method 'selectCity'");
        target.city = (TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View p0) {
                    target.selectCity();
                }
            });
        view = finder.findRequiredView(source, R.id.county, "field 'county' and method 'selectCounty'");
        target.county = (TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View p0) {
                    target.selectCounty();
                }
            });
        // The street field reports to onAddressChange, which drives the activity's address flag.
        view = finder.findRequiredView(source, R.id.street, "field 'street' and method 'onAddressChange'");
        target.street = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable p0) {
                target.onAddressChange(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'save'");
        target.save = (TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View p0) {
                    target.save();
                }
            });
        // The id and the field name differ here. The tapped view is passed on so the explanation
        // dialog can be shown from it.
        view = finder.findRequiredView(source, R.id.why_idcard_photo, "field 'why' and method 'explainIdcardPhoto'");
        target.why = (TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View p0) {
                    target.explainIdcardPhoto(p0);
                }
            });
    }

    /**
     * Call this only after the last use of the injected views, because every field becomes null.
     */
    public static void reset(NewAddressActivity target) {
        target.name = null;
        target.phone = null;
        target.idcard = null;
        target.idcard_front = null;
        target.idcard_front_wrapper = null;
        target.idcard_front_image = null;
        target.idcard_back = null;
        target.idcard_back_wrapper = null;
        target.idcard_back_image = null;
        target.zipcode = null;
        target.province = null;
        target.city = null;
        target.county = null;
        target.street = null;
        target.save = null;
        target.why = null;
    }
}
