/*
 * Copies and resets filter requests for material queries. copyFilter builds a request whose user
 * ID lists are new lists, so editing one request's lists does not change the other. resetFilter
 * returns a request to its default values in place.
 */
package app.display;

import com.fk189.fkcloud.request.MaterialFilterRequest;

import java.util.ArrayList;

public class MaterialFilterUtils {
    public static MaterialFilterRequest copyFilter(MaterialFilterRequest source){
        MaterialFilterRequest target = new MaterialFilterRequest();

        target.setType(source.getType());
        target.setActStatus(source.getActStatus());
        target.setMaterialName(source.getMaterialName());

        target.setCreateMinTime(source.getCreateMinTime());
        target.setCreateMaxTime(source.getCreateMaxTime());
        target.setModifyMinTime(source.getModifyMinTime());
        target.setModifyMaxTime(source.getModifyMaxTime());

        // Both source lists must be non-null, because the ArrayList copy constructor throws
        // NullPointerException on null.
        target.setCreateUserIDList(new ArrayList<>(source.getCreateUserIDList()));
        target.setModifyUserIDList(new ArrayList<>(source.getModifyUserIDList()));

        return target;
    }
    
    public static void resetFilter(MaterialFilterRequest request){
        request.setType("0");
        request.setActStatus(0);
        request.setMaterialName("");
        request.setCreateMinTime("");
        request.setCreateMaxTime("");
        request.setModifyMinTime("");
        request.setModifyMaxTime("");

        // Existing lists are cleared in place, so any other holder of the same list sees it empty;
        // a null list is replaced by a new empty one.
        if (request.getCreateUserIDList() != null){
            request.getCreateUserIDList().clear();
        }
        else{
            request.setCreateUserIDList(new ArrayList<>());
        }

        if (request.getModifyUserIDList() != null){
            request.getModifyUserIDList().clear();
        }
        else{
            request.setModifyUserIDList(new ArrayList<>());
        }
    }
}
