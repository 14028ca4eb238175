/*
 * Groups help items under one title, as a group that the expandable list library can expand and
 * collapse.
 */
package sa.elraro.makkahbuses.data;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import sa.elraro.makkahbuses.network.data.HelpItemResponse;

public class HelpData extends ExpandableGroup<HelpItemResponse> {
    public HelpData(String title, List<HelpItemResponse> items) {
        super(title, items);
    }
}
