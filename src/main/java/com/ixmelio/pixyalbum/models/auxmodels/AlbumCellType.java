/*
 * Immutable value object pairing an integer type and the volumen number with a
 * CollectionPageModel; all three are fixed by the constructor and have only getters.
 */
package com.ixmelio.pixyalbum.models.auxmodels;

import com.ixmelio.pixyalbum.models.CollectionPageModel;

public class AlbumCellType {

    private int type;
    private int volumen;
    private CollectionPageModel pageModel;

    public AlbumCellType(int type, int volumen, CollectionPageModel pageModel) {
        this.type = type;
        this.volumen = volumen;
        this.pageModel = pageModel;
    }

    public int getType() {
        return type;
    }

    public int getVolumen() { return volumen; }

    public CollectionPageModel getPageModel() { return pageModel; }
}
