/*
 * Copies and resets program filter requests field by field, giving the copy its own creator and
 * modifier ID lists and emptying those lists on reset.
 */
package app.display;

import com.fk189.fkcloud.request.ProgramFilterRequest;

import java.util.ArrayList;

public class ProgramFilters {

    public static ProgramFilterRequest copyFilter(ProgramFilterRequest filter)
    {
        ProgramFilterRequest result = new ProgramFilterRequest();

        result.setActStatus(filter.getActStatus());
        result.setSizeWidth(filter.getSizeWidth());
        result.setSizeHeight(filter.getSizeHeight());
        result.setMinWidth(filter.getMinWidth());
        result.setMaxWidth(filter.getMaxWidth());
        result.setMinHeight(filter.getMinHeight());
        result.setMaxHeight(filter.getMaxHeight());
        result.setProgramName(filter.getProgramName());
        result.setCreateUserName(filter.getCreateUserName());
        result.setCreateMinTime(filter.getCreateMinTime());
        result.setCreateMaxTime(filter.getCreateMaxTime());
        result.setModifyUserName(filter.getModifyUserName());
        result.setModifyMinTime(filter.getModifyMinTime());
        result.setModifyMaxTime(filter.getModifyMaxTime());
        // Both ID lists are copied into new lists so the copy can be edited alone; neither source
        // list may be null, since the ArrayList copy constructor throws on null.
        result.setCreateUserIDList(new ArrayList<>(filter.getCreateUserIDList()));
        result.setModifyUserIDList(new ArrayList<>(filter.getModifyUserIDList()));

        return result;
    }

    /**
     * Sizes and dimension bounds go to 0 and name and time filters to the empty string; unlike the
     * device filters there are no paging fields to reset.
     */
    public static void resetFilter(ProgramFilterRequest request)
    {
        request.setActStatus(0);
        request.setSizeWidth(0);
        request.setSizeHeight(0);
        request.setMinWidth(0);
        request.setMaxWidth(0);
        request.setMinHeight(0);
        request.setMaxHeight(0);
        request.setProgramName("");
        request.setCreateUserName("");
        request.setCreateMinTime("");
        request.setCreateMaxTime("");
        request.setModifyUserName("");
        request.setModifyMinTime("");
        request.setModifyMaxTime("");
        // Existing lists are cleared in place so other holders of them see the change; a list is
        // only created when none is set.
        if(request.getCreateUserIDList() != null)
            request.getCreateUserIDList().clear();
        else
            request.setCreateUserIDList(new ArrayList<>());
        if(request.getModifyUserIDList() != null)
            request.getModifyUserIDList().clear();
        else
            request.setModifyUserIDList(new ArrayList<>());
    }
}
