/*
 * Pairs a ParameterModel with a ModuleModel in one mutable holder so both can be passed or
 * returned together; the setters replace either reference independently.
 */
package com.fk189.fkcloud.model;

public class DisplayParamImExport {
    private ParameterModel parameterModel;
    private ModuleModel moduleModel;

    /**
     * Stores both references as given; nulls are accepted and the getters later return them
     * unchanged.
     */
    public DisplayParamImExport(ParameterModel parameterModel, ModuleModel moduleModel){
        this.parameterModel = parameterModel;
        this.moduleModel = moduleModel;
    }

    public ModuleModel getModuleModel() {
        return moduleModel;
    }

    public ParameterModel getParameterModel() {
        return parameterModel;
    }

    public void setModuleModel(ModuleModel moduleModel) {
        this.moduleModel = moduleModel;
    }

    public void setParameterModel(ParameterModel parameterModel) {
        this.parameterModel = parameterModel;
    }
}
