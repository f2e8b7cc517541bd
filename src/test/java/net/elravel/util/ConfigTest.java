/*
 * Checks Config as filled by ArgParser from command-line words, its serialized text read back
 * through fromBytes, and the regions that Vector4.computeBounds builds from two corners.
 */
package net.elravel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigTest {

    @Test
    public void argumentsBecomeFlagsValuesAndNumbers() {
        // A dash-word followed by a plain word becomes that value, while a dash-word followed by
        // another dash-word or by the end becomes a true flag, as with -free and -x.
        Config config = ArgParser.parse(new String[] {"-forcedetail", "low", "-free", "-port", "43594", "-x"});
        assertEquals("low", config.get("forcedetail"));
        assertTrue(config.getBoolean("free"));
        assertTrue(config.getBoolean("x"));
        assertEquals(43594, config.getInt("port"));
        assertNull(config.getIntegerOrNull("missing"));
        // A key whose value is not a boolean reads as false from getBoolean.
        assertFalse(config.getBoolean("forcedetail"));
    }

    @Test
    public void serializedConfigParsesBack() {
        Config config = new Config();
        config.set("defaultServer", "localhost");
        config.setInt("defaultPort", 43594);
        config.setBoolean("roofsOff", true);
        // Round trip: serialize gives text, and its bytes must yield the same string, int and
        // boolean values again.
        Config back = Config.fromBytes(config.serialize().getBytes());
        assertEquals("localhost", back.get("defaultServer"));
        assertEquals(43594, back.getInt("defaultPort"));
        assertTrue(back.getBoolean("roofsOff"));
    }

    @Test
    public void detailRegionsHoldTheirCornersAndNothingBetween() {
        // Corners may be given in either order; the test expects both corners inside, a point
        // between the two regions in neither, and y 226, one past low's corner at 225, outside.
        Vector4[] high = Vector4.computeBounds(new Vector4(186, 218), new Vector4(4, 125));
        Vector4[] low = Vector4.computeBounds(new Vector4(326, 119), new Vector4(499, 225));
        assertTrue(new Vector4(4, 125).isWithin(high));
        assertTrue(new Vector4(186, 218).isWithin(high));
        assertTrue(new Vector4(400, 150).isWithin(low));
        assertFalse(new Vector4(250, 150).isWithin(high));
        assertFalse(new Vector4(250, 150).isWithin(low));
        assertFalse(new Vector4(400, 226).isWithin(low));
    }
}
