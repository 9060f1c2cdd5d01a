/*
 * Builds the About screen: onViewCreated reads the stored about setting and, when it carries
 * custom content, shows a WebView that loads a URL built from the device's stored image URL plus
 * the setting's path, hiding the built-in layout. It then fills the version, support email, rule
 * text and a terms and privacy line that has clickable spans. Taps on the email, second email and
 * hotline rows arrive through the generated binding. Terms and privacy taps open TermOfUseActivity
 * with a fromAction code of 1 or 2. The hotline call needs the CALL_PHONE permission and is
 * retried from onRequestPermissionsResult once it is granted.
 */
package com.mivitra.taxi.client.feature.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgFragment;
import com.mivitra.taxi.client.core.database.DeviceDB;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.fleet.FleetInfo;
import com.mivitra.taxi.client.core.util.JustifiedTextView;
import com.mivitra.taxi.client.core.util.Messages;

public class AboutFragment extends PsgFragment {

    @BindView(R.id.app_version) TextView mAppVersion;
    @BindView(R.id.txtTermsOfUser) TextView mTermsOfUser;
    @BindView(R.id.tvIfYou) TextView tvIfYou;
    @BindView(R.id.txtEmailSupport2) TextView txtEmailSupport2;
    @BindView(R.id.txtHotlineAbout) TextView txtHotlineAbout;
    @BindView(R.id.txtWebsite) TextView txtWebsite;
    @BindView(R.id.tvTextIF) TextView tvTextIF;
    @BindView(R.id.wvAbout) WebView wvAbout;
    @BindView(R.id.rlOldFlow) RelativeLayout rlOldFlow;
    /**
     * Address extracted from the app_email_support resource in onViewCreated; when empty, tvTextIF
     * is hidden, and it is the recipient used by onEmailSupportClick.
     */
    String supportEmail;
    JustifiedTextView justifiedText;
    /**
     * Request code matched in onRequestPermissionsResult to tell that the CALL_PHONE request came
     * from onHotlineClick.
     */
    private final int callRequestCode = 102;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(R.string.menu_about);

        FragmentActivity activity = getActivity();
        SqlPersistentStore store = SqlPersistentStore.getInstance(activity);

        FleetInfo.AboutSetting about = store.getAboutSetting();
        // Custom content replaces the built-in layout; a null setting or default content keeps
        // rlOldFlow visible and leaves the WebView untouched.
        if (about != null && !about.getPaxApp().isDefaultContent()) {
            // New Flow
            wvAbout.setVisibility(View.VISIBLE);
            rlOldFlow.setVisibility(View.GONE);
            // The progress shown next is closed when the page finishes, so the client must be set
            // before loading starts.
            wvAbout.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Messages.closeMessage();
                }
            });
            Messages.showProgress(getActivity());
            wvAbout.getSettings().setJavaScriptEnabled(true);
            DeviceDB deviceDB = DeviceDB.getInstance(activity);
            // Plain concatenation, so the stored base must join the path directly, e.g. a base
            // ending in a slash followed by a relative path.
            String url = deviceDB.getImageUrl() + about.getPaxApp().getUrl();
            wvAbout.loadUrl(url);
        }
        //get support Email from strings.xml
        String emailString = getResources().getString(R.string.app_email_support);
        // Drops a fixed 21-character prefix and 15-character suffix from the resource, which is
        // also used below as an HTML format string; a 36-character string yields an empty address,
        // and anything shorter makes substring throw.
        supportEmail = emailString.substring(21, emailString.length() - 15);
        // Version text is the localized label followed by a fixed build string, not read from the
        // installed package.
        String versionString = getResources().getString(R.string.app_version) + " 4.6.2000 (R30033)";
        mAppVersion.setText(versionString);

        int color = getColor(R.color.link_color);
        // The link color int is passed as a decimal string into the resource's format argument
        // before the HTML is parsed.
        tvIfYou.setText(Html.fromHtml(getString(R.string.app_email_support, String.valueOf(color))));

        // Looked up in the activity's view tree, not through the fragment's bound views.
        justifiedText = getActivity().findViewById(R.id.justiText);
        justifiedText.setText(getString(R.string.app_text_rule));

        // The hotline and second support email are made visible only in this branch; otherwise
        // they keep the visibility set in the layout.
        if("top".equals("taxigroup")){
            txtEmailSupport2.setVisibility(View.VISIBLE);
            txtHotlineAbout.setVisibility(View.VISIBLE);
            txtHotlineAbout.append(" "+getString(R.string.hotlineNumber));
            txtEmailSupport2.setText(Html.fromHtml(getResources().getString(R.string.app_email_support2, String.valueOf(color))));
        }

        if (TextUtils.isEmpty(supportEmail))
            tvTextIF.setVisibility(View.GONE);

        // LinkMovementMethod lets links in the website text respond to taps.
        txtWebsite.setMovementMethod(LinkMovementMethod.getInstance());
        applyTermsLinks(mTermsOfUser);
        onViewReady();
    }

    /**
     * Builds the text please_read + terms + and_text + privacy + get_more, with terms and privacy
     * clickable, by placing each span right after its append over the last appended length; with
     * 10, 12 and 5 characters for the first three, the terms span covers 10..22 and the color span
     * covers 22..27, which is only the joining text.
     */
    private void applyTermsLinks(TextView textView) {
        int color;
        // Joining-text color is black only when this comparison holds, and white otherwise.
        if("top".equalsIgnoreCase("yugo")){
            color = Color.BLACK;
        }else{
            color = Color.WHITE;
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(getString(R.string.please_read));
        spannable.append(getString(R.string.title_termsOfUse));
        spannable.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onTermsOfUserClick();
                    }
                },
                spannable.length() - getString(R.string.title_termsOfUse).length(),
                spannable.length(),
                0);

        spannable.append(getString(R.string.and_text));
        spannable.setSpan(new ForegroundColorSpan(color),
                getString(R.string.title_termsOfUse).length() + getString(R.string.please_read).length(), spannable.length(), 0);


        spannable.append(getString(R.string.privacy));
        // The privacy span starts after the first three pieces, 27 with the numbers above, and
        // ends at the current length.
        spannable.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openPrivacy();
                    }
                },
                spannable.length() - getString(R.string.privacy).length(),
                spannable.length(),
                0);
        // The trailing text gets no span, so it is neither clickable nor recolored.
        spannable.append(getString(R.string.get_more));

        // Without this movement method the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @OnClick(R.id.txtHotlineAbout)
    protected void onHotlineClick() {
        // ACTION_CALL dials directly instead of opening the dialer, which is why CALL_PHONE is
        // checked before starting it.
        String hotline = "tel: "+getString(R.string.hotlineNumber);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(hotline));
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions is used so that the result comes back to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, callRequestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On a grant the click handler runs again, now passes the check and starts the call; a
        // denial or another request code goes to the superclass.
        if (requestCode == callRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            onHotlineClick();
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.txtEmailSupport2)
    protected void onEmailSupport2Click() {
        String emailString = getResources().getString(R.string.app_email_support2);
        // Same fixed 21 and 15 character trimming as the primary support address.
        String email = emailString.substring(21, emailString.length() - 15);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // message/rfc822 narrows the chooser to email apps; subject and body start empty.
        emailIntent.setType("message/rfc822");
        Intent chooser = Intent.createChooser(emailIntent, "Choose an Email client :");
        startActivity(chooser);
    }

    @OnClick(R.id.tvIfYou)
    protected void onEmailSupportClick() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.setType("message/rfc822");
        Intent chooser = Intent.createChooser(emailIntent, "Choose an Email client :");
        startActivity(chooser);
    }

    public void onTermsOfUserClick() {
        // Nothing opens when the terms link resource is empty; fromAction 1 makes
        // TermOfUseActivity load the terms.
        if (!TextUtils.isEmpty(getString(R.string.link_term))) {
            Intent intent = new Intent(getActivity(), TermOfUseActivity.class);
            intent.putExtra("fromAction", 1);
            startActivity(intent);
        }
    }

    protected void openPrivacy() {
        // fromAction 2 sends TermOfUseActivity into its privacy branch.
        if (!TextUtils.isEmpty(getString(R.string.link_privacy))) {
            Intent intent = new Intent(getActivity(), TermOfUseActivity.class);
            intent.putExtra("fromAction", 2);
            startActivity(intent);
        }
    }
}
