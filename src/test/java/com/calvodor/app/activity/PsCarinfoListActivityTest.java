/*
 * Registers a car for the second account and follows it through the car list. The list starts
 * empty. The add screen takes a plate number and one photo from the picker. On submit the add
 * screen finishes, its result is handed back to the list, and the list reloads to show the car as
 * pending review with one photo. Edit mode from the header then shows a delete button on each row.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.BillsSteps;
import com.calvodor.testing.Host;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** A car registered with a photo waits for its check, is listed, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class PsCarinfoListActivityTest {

    @Test
    public void registerListAndDeleteACar() throws Exception {
        PsCarinfoListActivity cars = BillsSteps.tile("13800000002", "654321", 4, PsCarinfoListActivity.class);
        ListView list = (ListView) cars.findViewById(R.id.list_view);
        Host.settle(1000);
        // The list must start empty so that the single row found later is the car added here.
        assertEquals(0, list.getAdapter().getCount());
        cars.findViewById(R.id.add_layout).performClick();
        Intent addIntent = Host.nextActivity();
        PsCarinfoAddActivity add = Host.open(addIntent);
        ((EditText) add.findViewById(R.id.et_car_number)).setText("粤B77777");

        // The picker hands back one photo, as a pick in the gallery would.
        BillsSteps.item((RecyclerView) add.findViewById(R.id.grid_view), 0).findViewById(R.id.item_image).performClick();
        Intent pickIntent = Host.nextActivity();
        File photo = File.createTempFile("car", ".png");
        // A few bytes are written so that the Uri points at a real, non-empty file.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.fromFile(photo));
        MatisseActivity picker = Host.open(new Intent(pickIntent).putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, photos));
        // Hands the picker's result back to the add screen, for the request that pickIntent
        // started.
        BillsSteps.result(add, pickIntent, picker);
        // The grid grows from one item to two once the photo is taken in.
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.grid_view)).getAdapter().getItemCount());

        add.findViewById(R.id.btn_submit).performClick();
        Host.waitFor(add::isFinishing, 10);
        BillsSteps.result(cars, addIntent, add);
        Host.waitFor(() -> list.getAdapter().getCount() == 1, 10);
        // getView builds a fresh row straight from the adapter, so the check does not depend on
        // the ListView's own children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("粤B77777", ((TextView) row.findViewById(R.id.textView4)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.textView5)).getText().toString());
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.item_recycler)).getAdapter().getItemCount());

        cars.findViewById(R.id.head_rightext).performClick();
        // The row is rebuilt after the header tap, because the earlier row was made before delete
        // mode was on.
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_delete).getVisibility());
        row.findViewById(R.id.item_delete).performClick();
        Host.waitFor(() -> list.getAdapter().getCount() == 0, 10);
    }
}
