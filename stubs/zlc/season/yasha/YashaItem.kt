// Replacement of Yasha's YashaItem (zlc.season.yasha): a list item that Yasha binds to a row.
package zlc.season.yasha

import zlc.season.sange.Differ

interface YashaItem : Differ {
    /** Called when its row is unbound, to drop what the bind set up. */
    fun cleanUp() {}
}
