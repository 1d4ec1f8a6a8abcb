package com.talrevel.pzhdoctor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.model.Steps;
import com.talrevel.pzhdoctor.model.SugarModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

public class MeasureDataApiTest extends AppTestBase {
    /**
     * The patient every reading is stored under and read back for.
     */
    static final String PATIENT = "p2019000000000000000002";

    @Test
    public void publicMeasureCallsGetRealAnswers() {
        MeasureDataApi api = new MeasureDataApi(RuntimeEnvironment.getApplication());
        Steps steps = new Steps();
        steps.setPersonid(PATIENT);
        steps.setStepnum("4321");
        steps.setCreatetime("2019-06-01 20:00:00");
        // addSteps takes a list; a single-element list is enough to check the success flag.
        assertTrue(await(r -> api.addSteps(Collections.singletonList(steps), r::set, null)).getAppStatus().isSuccess());
        // Reads back the step count just added; it must be the first entry.
        assertEquals("4321", await(r -> api.getStepsRecord(PATIENT, 1, r::set, null)).getSteps().get(0).getStepnum());

        await(r -> api.addBloodPressure(PATIENT, "130", "85", "72", r::set, null));
        await(r -> api.addBloodPressure(PATIENT, "118", "70", "66", r::set, null));
        // Of two pressures added in turn, the last-one call returns the second, 118.
        assertEquals("118", await(r -> api.getLastOneBloodPressure(PATIENT, r::set, null)).getBloodpressure().getHighpressure());
        // The one-day list is asserted in insertion order, so its first entry is the earlier
        // reading, 130.
        assertEquals("130", await(r -> api.getOneDayBloodPressure(PATIENT, r::set, null)).getBloodpressures().get(0).getHighpressure());

        // 7.0 is high when fasting (before a meal) and normal after one
        await(r -> api.addBloodSugar(PATIENT, "7.0", "0", r::set, null));
        // The same value is stored twice, differing only in the time type, 0 before and 1 after a
        // meal.
        await(r -> api.addBloodSugar(PATIENT, "7.0", "1", r::set, null));
        List<SugarModel> day = await(r -> api.getOneDayBloodSugar(PATIENT, r::set, null)).getSugars();
        // Expected trace: entry 0 has type 0 with result 2 and entry 1 has type 1 with result 1,
        // joined as "0:2 1:1". So the result code separates the high fasting reading from the
        // normal one.
        assertEquals("0:2 1:1", day.get(0).getSugartimetype() + ":" + day.get(0).getSugarresult()
                + " " + day.get(1).getSugartimetype() + ":" + day.get(1).getSugarresult());
        // The last-one call returns the reading added last, the one with time type 1.
        assertEquals("1", await(r -> api.getLastOneBloodSugar(PATIENT, r::set, null)).getSugar().getSugartimetype());
    }
}
