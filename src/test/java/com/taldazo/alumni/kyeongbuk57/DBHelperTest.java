/*
 * Checks that a value inserted through DBHelper comes back from select, and that selecting from an
 * unknown table throws to the caller.
 */
package com.taldazo.alumni.kyeongbuk57;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldazo.alumni.kyeongbuk57.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void insertThenSelectJoinsTheValuesAndBadTableThrows() throws Exception {
        DBHelper db = startMain().dbHelper;
        db.insert("MYDB", "7");
        // The expected "07" ends with the inserted "7"; the leading "0" is what select returns
        // ahead of it for the same column.
        assertEquals("07", db.select("auto", "MYDB"));
        try {
            db.select("auto", "NOTABLE");
            fail();
        } catch (android.database.SQLException e) {
            // the error reaches the caller
        }
    }
}
