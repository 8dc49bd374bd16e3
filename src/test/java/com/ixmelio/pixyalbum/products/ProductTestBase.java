package com.ixmelio.pixyalbum.products;

import static org.junit.Assert.fail;

import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CreateCustomerProductResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendServer;

/** Base of the product tests: asks the backend stand-in through the app's own API calls. */
public abstract class ProductTestBase extends AppTest {

    /** Runs one call of the app's APIResponse* wrappers and waits for its answer. */
    protected static <T> T ask(Consumer<GeneralResponseInterface<T>> call) {
        List<T> result = new ArrayList<>();
        String[] error = new String[1];
        boolean[] done = new boolean[1];
        call.accept(new GeneralResponseInterface<T>() {
            @Override
            public void onSuccessResponse(T answer) {
                result.add(answer);
                done[0] = true;
            }

            @Override
            public void onFailureResponse(String message) {
                error[0] = message;
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        if (error[0] != null) {
            fail("backend answered: " + error[0]);
        }
        return result.get(0);
    }

    /** Creates a project of this type from catalogue images, as SelectAlbumActivity does; returns its id. */
    protected static String createProject(String productType, int photos) {
        List<PhotoModel> data = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            PhotoModel photo = new PhotoModel();
            photo.setIndex(i);
            photo.setImageUrl(BackendServer.start().getUrl() + "files/quote-" + (i % 4 + 1) + ".png");
            photo.setPrintUrl(photo.getImageUrl());
            photo.setWidth(400);
            photo.setHeight(400);
            data.add(photo);
        }
        CreateCustomerProductResponseModel created = ask(callback -> APIResponseCustomerProducts.createUserProduct(
                new CreateCustomerProductRequestModel<>(null, data, productType, null, null, null), callback));
        return created.getId();
    }
}
