package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.FeedbackModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts feedback between FeedbackModel and a flat entity with coded field names, copying id,
 * module, bug type, description, times, reply and screenshot paths both ways; ffa001 and ffa005
 * are never set or read here.
 */
public class FeedbackEntity implements IMapper<FeedbackModel> {

	String ffa001;
	String ffa002; // module name
	String ffa003; // bug type
	String ffa004; // description
	String ffa005;
	String ffa006; // submit time
	String ffa007; // reply
	String ffa008; // reply time
	String uid;
	List<String> Files = new ArrayList<String>();
	
	@Override
	public void ModelToEntityMapper(FeedbackModel _sourceModel) {
		this.uid = _sourceModel.getId();
		this.ffa002 = _sourceModel.getModuleName();
		this.ffa003 = _sourceModel.getBugType();
		this.ffa004 = _sourceModel.getDescript();
		this.ffa006 = _sourceModel.getSubmitTime();
		this.ffa007 = _sourceModel.getReply();
		this.ffa008 = _sourceModel.getReplyTime();
		// Assigns the model's list reference, so entity and model share one list, and a null from
		// the model replaces the default empty list with null.
		this.Files = _sourceModel.getPrtscPaths();
	}

	@Override
	public FeedbackModel EntityToModelMapper() {
		FeedbackModel feedbackModel = new FeedbackModel();
		feedbackModel.setId(this.uid);
		feedbackModel.setModuleName(this.ffa002);
		feedbackModel.setBugType(this.ffa003);
		feedbackModel.setDescript(this.ffa004);
		feedbackModel.setSubmitTime(this.ffa006);
		feedbackModel.setReply(this.ffa007);
		feedbackModel.setReplyTime(this.ffa008);
		// Likewise hands the entity's own list to the new model rather than a copy.
		feedbackModel.setPrtscPaths(this.Files);
		return feedbackModel;
	}

}
