/*
 * Reuses the base grid activity unchanged under its own class name.
 */
package weldefen.com.phonics;

public class Phonemes extends BaseButtonGridActivity {
}
