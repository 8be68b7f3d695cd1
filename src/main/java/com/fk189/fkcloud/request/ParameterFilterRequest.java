/*
 * Paging filter that carries a ModuleModel and a ParameterModel as its criteria.
 */
package com.fk189.fkcloud.request;

import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;

public class ParameterFilterRequest extends PageFilterRequest {
	private static final long serialVersionUID = 1844621315856148368L;
	
	/**
	 * Both fields are package-private and start null, so readers must handle null before using
	 * them.
	 */
	ModuleModel moduleModel;
	ParameterModel parameterModel;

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
