/*
 * Click listener that holds an EditSelectedAlbumCoverFragment, eight ImageButtons and four
 * Guidelines given to its constructor. Each click passes all twelve, in constructor order,
 * together with the clicked view to one method of that fragment, so the fragment can handle the
 * click with those views without looking them up again.
 */
package com.ixmelio.pixyalbum.fragments;

import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.Guideline;

public final /* synthetic */ class EditSelectedAlbumCoverFragment$$ExternalSyntheticLambda25 implements View.OnClickListener {
    public final /* synthetic */ EditSelectedAlbumCoverFragment f$0;
    public final /* synthetic */ ImageButton f$1;
    public final /* synthetic */ ImageButton f$2;
    public final /* synthetic */ ImageButton f$3;
    public final /* synthetic */ ImageButton f$4;
    public final /* synthetic */ ImageButton f$5;
    public final /* synthetic */ ImageButton f$6;
    public final /* synthetic */ ImageButton f$7;
    public final /* synthetic */ ImageButton f$8;
    public final /* synthetic */ Guideline f$9;
    public final /* synthetic */ Guideline f$10;
    public final /* synthetic */ Guideline f$11;
    public final /* synthetic */ Guideline f$12;

    /**
     * Fields are filled in argument order, and onClick passes them on in that same order, so the
     * fragment method's parameter order must match.
     */
    public /* synthetic */ EditSelectedAlbumCoverFragment$$ExternalSyntheticLambda25(EditSelectedAlbumCoverFragment editSelectedAlbumCoverFragment, ImageButton imageButton, ImageButton imageButton2, ImageButton imageButton3, ImageButton imageButton4, ImageButton imageButton5, ImageButton imageButton6, ImageButton imageButton7, ImageButton imageButton8, Guideline guideline, Guideline guideline2, Guideline guideline3, Guideline guideline4) {
        this.f$0 = editSelectedAlbumCoverFragment;
        this.f$1 = imageButton;
        this.f$2 = imageButton2;
        this.f$3 = imageButton3;
        this.f$4 = imageButton4;
        this.f$5 = imageButton5;
        this.f$6 = imageButton6;
        this.f$7 = imageButton7;
        this.f$8 = imageButton8;
        this.f$9 = guideline;
        this.f$10 = guideline2;
        this.f$11 = guideline3;
        this.f$12 = guideline4;
    }

    @Override
    public final void onClick(View view) {
        // Runs on every click with the same stored objects; only the clicked view changes between
        // calls.
        this.f$0._lambda$onCreateView$4$com_ixmelio_pixyalbum_fragments_EditSelectedAlbumCoverFragment(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, view);
    }
}
