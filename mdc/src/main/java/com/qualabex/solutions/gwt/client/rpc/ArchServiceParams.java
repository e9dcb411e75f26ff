/*
 * Carries a service's input and output field definitions and a job's variable names between server
 * and client over GWT RPC. Any of the three arrays may be null: the variables-only constructor
 * leaves both field arrays null.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * for service inputs/outputs & job variables which are read from the repository
 * or Architect.
 */
public class ArchServiceParams implements IsSerializable {
	private FieldDefinition[] inputs, outputs;
	private String[] variables;

	public ArchServiceParams() {

	}

	public ArchServiceParams(FieldDefinition[] inputs, FieldDefinition[] outputs) {
		this.inputs = inputs;
		this.outputs = outputs;
	}

	public ArchServiceParams(FieldDefinition[] inputs, FieldDefinition[] outputs, String[] variables) {
		this(inputs, outputs);
		this.variables = variables;
	}

	public ArchServiceParams(String[] variables) {
		this(null, null);
		this.variables = variables;
	}

	public FieldDefinition[] getInputs() {
		return inputs;
	}

	public FieldDefinition[] getOutputs() {
		return outputs;
	}

	/**
	 * Returns null, not an empty array, when inputs is null. Otherwise it returns one name per
	 * definition in the same order, and each element must be non-null. getOutputFieldNames follows
	 * the same rules for outputs.
	 */
	public String[] getInputFieldNames() {
		if (inputs == null) {
			return null;
		}
		String[] fieldNames = new String[inputs.length];
		for (int i = 0; i < inputs.length; i++) {
			fieldNames[i] = inputs[i].getFieldName();
		}
		return fieldNames;
	}

	public String[] getOutputFieldNames() {
		if (outputs == null) {
			return null;
		}
		String[] fieldNames = new String[outputs.length];
		for (int i = 0; i < outputs.length; i++) {
			fieldNames[i] = outputs[i].getFieldName();
		}
		return fieldNames;
	}

	public String[] getVariables() {
		return variables;
	}

	public void setVariables(String[] variables) {
		this.variables = variables;
	}

}
