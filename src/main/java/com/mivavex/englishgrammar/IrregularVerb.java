/*
 * Holds one irregular verb's five forms and its definition as public fields, set by the
 * constructor in argument order.
 */
package com.mivavex.englishgrammar;

public class IrregularVerb {
	public String BaseForm, PastSimple, PastPart, Person3rd, Gerund, Definition;

	public IrregularVerb(String pBaseForm, String pPastSimple, String pPastPart, String pPerson3rd, String pGerund, String pDefinition) {
		BaseForm = pBaseForm;
		PastSimple = pPastSimple;
		PastPart = pPastPart;
		Person3rd = pPerson3rd;
		Gerund = pGerund;
		Definition = pDefinition;
	}
}
