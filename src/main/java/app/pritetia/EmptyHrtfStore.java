/*
 * Declares an HrtfStoreBase implementation that adds no fields or methods of its own.
 */
package app.pritetia;

import store.HrtfStoreBase;

public  class EmptyHrtfStore implements HrtfStoreBase {
}
