// Replacement of Sange's Differ (zlc.season.sange): the type of the items a Sange data source holds.
package zlc.season.sange

interface Differ
