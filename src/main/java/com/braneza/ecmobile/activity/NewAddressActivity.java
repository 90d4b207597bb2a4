/*
 * Collects a shipping address from the user and sends it to the server as a new or updated
 * ADDRESS. Text watchers set one flag per text field. The region buttons walk province, then city,
 * then county, each time fetching child regions and showing them in a popup. ID card photos are
 * picked from the system, uploaded through FileUploadModel and previewed. Every server reply
 * arrives in OnMessageResponse, which dispatches on the URL suffix: region lists open the picker,
 * an add or update finishes with RESULT_NEW, an info reply fills the form through setValues, and
 * an upload stores the returned image record.
 */
package com.braneza.ecmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.jalranex.component.BottomDialog;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.component.AddressSelectPopup;
import com.braneza.ecmobile.model.AddressModel;
import com.braneza.ecmobile.model.FileUploadModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.ADDRESS;
import com.braneza.ecmobile.protocol.REGIONS;
import com.braneza.ecmobile.protocol.UPLOADED_IMAGE;
import com.xiuyi.haitao.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressActivity extends DrawerActivity implements BusinessResponse {

    /**
     * These request codes are passed to startActivityForResult, and onActivityResult matches them
     * to tell which side of the card was picked.
     */
    public final static int REQUEST_PICK_IDCARD_FRONT = 2;
    public final static int REQUEST_PICK_IDCARD_BACK = 3;

    /**
     * RESULT_CANCEL is set in onCreate as the default. RESULT_NEW replaces it only once the server
     * confirms an add or update. The values match Activity.RESULT_CANCELED (0) and
     * RESULT_FIRST_USER (1).
     */
    public final static int RESULT_CANCEL = 0;
    public final static int RESULT_NEW = 1;

    @InjectView(R.id.name)
    EditText name;

    @InjectView(R.id.phone) EditText phone;
    @InjectView(R.id.idcard) EditText idcard;
    @InjectView(R.id.idcard_front) TextView idcard_front;
    @InjectView(R.id.idcard_front_wrapper) View idcard_front_wrapper;
    @InjectView(R.id.idcard_front_image) WebImageView idcard_front_image;
    @InjectView(R.id.idcard_back) TextView idcard_back;
    @InjectView(R.id.idcard_back_image) WebImageView idcard_back_image;
    @InjectView(R.id.idcard_back_wrapper) View idcard_back_wrapper;
    @InjectView(R.id.zipcode) EditText zipcode;

    /**
     * These hold the server-side image records, taken from an upload reply or from a loaded
     * address. save copies them into the ADDRESS only when they are non-null.
     */
    private UPLOADED_IMAGE idcard_front_object;
    private UPLOADED_IMAGE idcard_back_object;

    /**
     * Each flag is true when its field holds non-blank text or a picked region. Watchers and the
     * region popup keep them current, and setValues sets them all true after a load; checked reads
     * them before saving.
     */
    private boolean name_ok=false;
    private boolean phone_ok=false;
    private boolean idcard_ok=false;
    private boolean idcard_front_ok=false;
    private boolean idcard_back_ok=false;
    private boolean zipcode_ok=false;
    private boolean province_ok = false;
    private boolean city_ok = false;
    private boolean county_ok = false;
    private boolean address_ok=false;
    @InjectView(R.id.province) TextView province;
    @InjectView(R.id.city) TextView city;
    @InjectView(R.id.county) TextView county;
    @InjectView(R.id.street) EditText street;

    /**
     * "-1" means that nothing has been picked yet, and selectCity and selectCounty refuse while
     * their parent id holds it. setValues never sets provinceId or cityId, so on a loaded address
     * the city picker still asks for a province first.
     */
    private String regionRootId = "-1";
    private String provinceId = "-1";
    private String cityId = "-1";

    private AddressModel addressModel;
    private String address_id;
    /**
     * This records which level the pending region request was for, so the popup callback knows
     * which field to fill when the reply arrives.
     */
    private String regionType = "";

    private boolean editMode = false;

    @InjectView(R.id.save) TextView save;

    private FileUploadModel fileUploadModel;

    @InjectView(R.id.why_idcard_photo)
    TextView why;

    /**
     * This wraps the single pass/fail outcome of checked.
     */
    private class ValidateResult {
        boolean pass;
    }

    /**
     * Passes only when all eight form flags are true. Otherwise every failing field gets its own
     * error mark in one pass, so the user sees all missing entries at once rather than one at a
     * time.
     */
    private ValidateResult checked(){
        ValidateResult vr=new ValidateResult();

        vr.pass=false;

        if ( name_ok
                &&phone_ok
                &&idcard_ok
                &&zipcode_ok
                &&province_ok
                &&city_ok
                &&county_ok
                &&address_ok
                ) {
            vr.pass=true;
        } else {
            if ( ! name_ok ) {
                name.setError("姓名不能为空");
            }
            if ( ! phone_ok ) {
                phone.setError("手机号码不能为空");
            }
            if ( ! idcard_ok ) {
                idcard.setError("身份证号码不能为空");
            }
            if ( ! province_ok ) {
                province.setError("省份不能为空");
            }
            if ( ! city_ok ) {
                city.setError("城市不能为空");
            }
            if ( ! county_ok ) {
                county.setError("县/区不能为空");
            }
            if ( ! address_ok ) {
                street.setError("详细地址不能为空");
            }
            if ( ! zipcode_ok ) {
                zipcode.setError("邮编不能为空");
            }

        }

        return vr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_address_activity);

        setTitle("新增收货地址");

        /**
         * Set default result code to NewAddressActivity.RESULT_CANCEL
         * for back or home button clicked.
         */
        setResult(RESULT_CANCEL);

        // Both models report back to this activity, so every network reply, for both the address
        // and the uploads, lands in OnMessageResponse.
        addressModel = new AddressModel(this);
        addressModel.addResponseListener(this);

        fileUploadModel = new FileUploadModel(this);
        fileUploadModel.addResponseListener(this);

        // Without extras the activity stays in add mode with no address_id.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            editMode = bundle.getBoolean("editMode", false);
            address_id = bundle.getString("address_id");
        }

        // Both values are needed to load an existing address. The ADDRESS_INFO reply later
        // triggers setValues, which fills the form.
        if (editMode && address_id != null) {
            addressModel.view(address_id);
            setTitle("编辑收货地址");
        }

        why.getPaint().setUnderlineText(true);

    }

    @OnClick(R.id.save)
    public void save() {
        // Returning here sends nothing. The error marks were already placed by checked.
        if ( ! checked().pass ) {
            return;
        }

        // Each value is read from the views at the moment of saving. The region names come from
        // the picker TextViews, using the same view-to-field mapping that setValues applies in
        // reverse.
        ADDRESS address = new ADDRESS();
        address.name = name.getEditableText().toString();
        address.mobile = phone.getEditableText().toString();
        address.idcard_no = idcard.getEditableText().toString();
        address.zipcode = zipcode.getEditableText().toString();
        address.street = street.getEditableText().toString();
        address.province = province.getText().toString();
        address.area = city.getText().toString();
        address.city = county.getText().toString();
        // A side without an uploaded or loaded image leaves that ADDRESS field at its default.
        if (idcard_front_object != null) {
            address.idcard_front = idcard_front_object;
        }
        if (idcard_back_object != null ) {
            address.idcard_back = idcard_back_object;
        }

        // The update keeps the loaded address's isDefault flag so that saving does not reset it.
        // If the info reply has not arrived yet, addressModel.address is null and isDefault keeps
        // the ADDRESS default.
        if ( editMode && address_id != null ) {
            address.address_id = address_id;
            if (addressModel.address != null) address.isDefault = addressModel.address.isDefault;
            addressModel.updateAddress(address);
        } else {
            addressModel.addAddress(address);
        }
    }

    /**
     * name edit text change listener
     */
    @OnTextChanged(value = R.id.name,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onNameChange(Editable editable) {
        // Trimming makes whitespace-only input count as empty, so "  " clears the flag and " A"
        // sets it.
        if ("".equals(editable.toString().trim())) {
            name_ok=false;
        } else {
            name_ok=true;
        }
    }

    /**
     * phone edit text change listener
     */
    @OnTextChanged(value = R.id.phone,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPhoneChange(Editable editable) {
        // Only blankness is checked here. Any non-blank text, whatever its format, sets the flag.
        if ("".equals(editable.toString().trim())) {
            phone_ok=false;
        } else {
            phone_ok=true;
        }
    }

    /**
     * idcard edit text change listener
     */
    @OnTextChanged(value = R.id.idcard,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onIdcardChange(Editable editable) {
        // Like the other fields, this accepts any non-blank text without checking its format.
        if ("".equals(editable.toString().trim())) {
            idcard_ok=false;
        } else {
            idcard_ok=true;
        }
    }

    /**
     * zipcode edit text change listener
     */
    @OnTextChanged(value = R.id.zipcode,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onZipcodeChange(Editable editable) {
        if ("".equals(editable.toString().trim())) {
            zipcode_ok=false;
        } else {
            zipcode_ok=true;
        }
    }

    /**
     * address edit text change listener
     */
    @OnTextChanged(value = R.id.street,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAddressChange(Editable editable) {
        if ("".equals(editable.toString().trim())) {
            address_ok=false;
        } else {
            address_ok=true;
        }
    }

    @OnClick(R.id.idcard_front_wrapper)
    void pickIdcardFrontImage() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, REQUEST_PICK_IDCARD_FRONT);
    }

    @OnClick(R.id.idcard_back_wrapper)
    void pickIdcardBackImage() {
        // This matches the front picker except for the request code, which routes the result to
        // the back side.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, REQUEST_PICK_IDCARD_BACK);
    }

    @OnClick(R.id.province)
    public void selectProvince() {
        // regionType is set before the request so that the region-list reply knows this list is
        // for the province field.
        regionRootId="0";
        regionType = "province";
        addressModel.getRegionsByParentId(regionRootId);
    }

    @OnClick(R.id.city)
    public void selectCity() {
        // provinceId stays "-1" until a province has been chosen in the popup, because typing
        // cannot set it.
        if ( provinceId.equals("-1") ) {
            Toast.makeText(NewAddressActivity.this, "请先选择省份", Toast.LENGTH_SHORT).show();
        } else {
            regionRootId = provinceId;
            regionType = "city";
            addressModel.getRegionsByParentId(regionRootId);
        }
    }

    @OnClick(R.id.county)
    public void selectCounty() {
        // cityId is reset to "-1" whenever a different province is picked, so choosing a county
        // always needs a current city.
        if ( cityId.equals("-1") ) {
            Toast.makeText(NewAddressActivity.this, "请先选择省份和城市", Toast.LENGTH_SHORT).show();
        } else {
            regionRootId = cityId;
            regionType = "county";
            addressModel.getRegionsByParentId(regionRootId);
        }
    }

    @OnClick(R.id.why_idcard_photo)
    public void explainIdcardPhoto(View view) {

        // The dialog is shown from the tapped view and explains why copies of the ID card are
        // required for customs.
        new BottomDialog(NewAddressActivity.this)
                .setTitle("说明")
                .setMessage("示例商城所售商品均从海外直接发货，《中华人民共和国海关对进出境快件监管办法》第二十二条规定：个人物品进出境快件报关时，应当向海关提交进境快件收件人或出境快件发件人身份证件影印件和海关需要的其它单证。")
                .show(view);

    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        if ( url.endsWith(ProtocolConst.REGION_LIST) ) {
            // A new popup is built for every region reply from the list that was just fetched. The
            // callback then decides which field to fill by looking at regionType.
            AddressSelectPopup selector = new AddressSelectPopup(NewAddressActivity.this, addressModel.regions);
            selector.setClickCallback(new AddressSelectPopup.ClickCallback() {
                @Override
                public void call(int position, REGIONS region) {
                    if ( regionType.equals("province") ) {
                        // The id is always taken, so a loaded address's province can be re-picked.
                        // Picking the same name again changes nothing else, so city and county
                        // survive. A new province clears them and resets cityId, so the county
                        // picker asks for a city again.
                        provinceId = region.id;
                        if (!region.name.equals(province.getText())) {
                            province.setText(region.name);
                            province.setError(null);
                            province_ok = true;
                            city.setText("");
                            county.setText("");
                            cityId = "-1";
                            city_ok = false;
                        }
                    } else if ( regionType.equals("city") ) {
                        // As with the province, the id is always taken so that the county picker
                        // uses the city the user chose last.
                        cityId = region.id;
                        if (!region.name.equals(city.getText())) {
                            city.setText(region.name);
                            city.setError(null);
                            city_ok = true;
                            county.setText("");
                            county_ok = false;
                        }
                    } else if ( regionType.equals("county") ) {
                        // Only the name is stored for a county, since no picker sits below it.
                        if (!region.name.equals(county.getText())) {
                            county_ok = true;
                            county.setText(region.name);
                            county.setError(null);
                        }
                    }
                }
            });
        } else if ( url.endsWith(ProtocolConst.ADDRESS_ADD) ) {
            // A successful add closes the screen without a toast, while an update shows one first.
            // Both report RESULT_NEW to the caller.
            setResult(RESULT_NEW);
            finish();
        } else if ( url.endsWith(ProtocolConst.ADDRESS_UPDATE) ) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_NEW);
            finish();
        } else if ( url.endsWith(ProtocolConst.ADDRESS_INFO) ) {
            setValues();
        } else if ( url.endsWith(ProtocolConst.FILE_UPLOAD) ) {
            Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
            // The side whose picked Uri this upload sent is updated, even when the other side was
            // picked meanwhile. A reply for a Uri since replaced only shows the toast.
            if ( fileUploadModel.uploadedUri.equals(idcard_front.getTag()) ) {
                // front
                idcard_front_object = fileUploadModel.uploadedImage;
                // The preview is decoded from the local Uri kept on the label rather than
                // downloaded from the server.
                idcard_front_ok=true;
                idcard_front.setVisibility(View.INVISIBLE);
                // If the stream cannot be opened, the IOException is swallowed and the old preview
                // stays. A stream that does not decode gives a null bitmap, which clears the
                // image.
                try {
                    InputStream in = getContentResolver().openInputStream((Uri) idcard_front.getTag());
                    Bitmap bitmapFront = BitmapFactory.decodeStream(in);
                    in.close();
                    idcard_front_image.setImageBitmap(bitmapFront);
                } catch (IOException e) {
                    // Do nothing
                }
            } else if ( fileUploadModel.uploadedUri.equals(idcard_back.getTag()) ) {
                // back
                idcard_back_object = fileUploadModel.uploadedImage;
                idcard_back_ok = true;
                idcard_back.setVisibility(View.INVISIBLE);
                try {
                    InputStream in = getContentResolver().openInputStream((Uri) idcard_back.getTag());
                    Bitmap bitmapBack = BitmapFactory.decodeStream(in);
                    in.close();
                    idcard_back_image.setImageBitmap(bitmapBack);
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Runs only once the info reply has filled addressModel.address. Every text and region flag is
     * set true whatever the loaded values are. The view mapping mirrors save, so the area goes
     * into the city view and the city into the county view.
     */
    private void setValues() {
        if (addressModel.address != null) {
            ADDRESS address = addressModel.address;
            name.setText(address.name);
            name_ok=true;
            phone.setText(address.mobile);
            phone_ok=true;
            idcard.setText(address.idcard_no);
            idcard_ok=true;
            // A photo is shown only when the URL and file name are both present. A file name that
            // is empty or the literal text "null", in any case, counts as missing.
            if ( address.idcard_front != null
                    && address.idcard_front.image_url != null
                    && address.idcard_front.image_file != null
                    && ! "null".equalsIgnoreCase(address.idcard_front.image_file)
                    && ! "".equalsIgnoreCase(address.idcard_front.image_file)) {
                idcard_front.setVisibility(View.INVISIBLE);
                idcard_front_object = address.idcard_front;
                idcard_front_image.setImageWithURL(this, address.idcard_front.image_url);
                idcard_front_ok = true;
            }
            if ( address.idcard_back != null
                    && address.idcard_back.image_url != null
                    && address.idcard_back.image_file != null
                    && ! "null".equalsIgnoreCase(address.idcard_back.image_file)
                    && ! "".equalsIgnoreCase(address.idcard_back.image_file)) {
                idcard_back.setVisibility(View.INVISIBLE);
                idcard_back_object = address.idcard_back;
                idcard_back_ok=true;
                idcard_back_image.setImageWithURL(this, address.idcard_back.image_url);
            }
            zipcode.setText(address.zipcode);
            zipcode_ok=true;
            province.setText(address.province);
            province_ok=true;
            city.setText(address.area);
            city_ok=true;
            county.setText(address.city);
            county_ok=true;
            street.setText(address.street);
            address_ok=true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is ignored, which leaves any earlier photo and its uploaded record in
        // place.
        if ( requestCode==REQUEST_PICK_IDCARD_FRONT && resultCode==Activity.RESULT_OK ) {
            Uri imageUri = data.getData();

            // The Uri is kept on the label so the upload reply can tell the side and decode a preview.
            idcard_front.setTag(imageUri);

            // Both sides upload with identical arguments. Only the Uri tells them apart.
            fileUploadModel.upload(imageUri, "idcard", "image");
        } else if ( requestCode==REQUEST_PICK_IDCARD_BACK && resultCode==Activity.RESULT_OK ) {
            // This repeats the front branch, but the Uri is kept on the back label.
            Uri imageUri = data.getData();

            idcard_back.setTag(imageUri);

            fileUploadModel.upload(imageUri, "idcard", "image");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.new_address_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item runs the same save as the on-screen button, validation included.
        if ( item.getItemId() == R.id.menu_save_address ) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
