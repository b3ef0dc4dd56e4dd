package eu.renlanix.pubbuddy;

/**
 * Entry of the stored pubs list, one per row of pubs_list.csv.
 */
class pubListItem {
		String pubName; // Pub name
		String pubFile; // Pub drinks file
// Entry of the stored pubs list
}
