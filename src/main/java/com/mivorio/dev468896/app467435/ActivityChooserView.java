/*
 * Puts a share button in the action bar: it is enabled only while the ScoreSource reports at least
 * one activity, and a tap fills a dialog with those activities' labels in the source's index
 * order. Picking a row asks the source for the intent at that same index and starts it. The
 * provider is told its sub-UI is visible when the dialog opens and hidden when the dialog goes
 * away. setDataModel must be called before updateLayout or any tap, and setProvider before any
 * tap, because both fields are read without a null check.
 */
package com.mivorio.dev468896.app467435;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share provider's action view: a share button that lists the share targets in their ranked
 * order and starts the one picked.
 */
final class ActivityChooserView extends ImageButton implements View.OnClickListener,
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private ScoreSource dataModel;
    private ActionProvider provider;

    ActivityChooserView(Context context) {
        // The action button style attribute gives it the look of the bar's other action items, and
        // the view handles its own clicks.
        super(context, null, R.attr.actionButtonStyle);
        setOnClickListener(this);
    }

    void setDataModel(ScoreSource dataModel) {
        this.dataModel = dataModel;
    }

    void setShareDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    void setProvider(ActionProvider provider) {
        this.provider = provider;
    }

    /** The button works only while some activity takes the share intent. */
    void updateLayout() {
        setEnabled(dataModel.getActivityCount() > 0);
    }

    void updateContentDescription() {
        setContentDescription(getContext().getString(R.string.abs__shareactionprovider_share_with));
    }

    @Override
    public void onClick(View view) {
        PackageManager packageManager = getContext().getPackageManager();
        // Labels are loaded one per row in the source's order, so dialog row i maps back to
        // getActivity(i) and to chooseActivity(i).
        CharSequence[] labels = new CharSequence[dataModel.getActivityCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = dataModel.getActivity(i).loadLabel(packageManager);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.abs__shareactionprovider_share_with)
                .setItems(labels, this)
                .setOnDismissListener(this)
                .show();
        provider.subUiVisibilityChanged(true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null intent from the source starts nothing.
        Intent intent = dataModel.chooseActivity(which);
        if (intent != null) {
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dialog is dismissed after a row is picked as well as on cancel, so each true sent in
        // onClick is matched by this false.
        provider.subUiVisibilityChanged(false);
    }
}
