/*
 * Turns a JSON array text into Vote objects. It walks three nested loops: each vote object, then
 * its "questions" array, then each question's "answers" array. It builds Answer, then Question,
 * then Vote from the inside out. Any parse error is caught, so the caller gets only the votes
 * fully built before the failure.
 */
package obrodor.mm.csstech.obrodor.parser;

import java.util.ArrayList;
import java.util.List;

import obrodor.mm.csstech.obrodor.model.Answer;
import obrodor.mm.csstech.obrodor.model.Question;
import obrodor.mm.csstech.obrodor.model.Vote;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

    public static List<Vote> getVotes(String response) {
        List<Vote> voteList = new ArrayList<>();

        try {
            JSONArray jsonAnswerList;
            JSONArray jsonQuestionList;
            JSONObject jsonObjectVote;
            JSONObject jsonObjectQuestion;
            JSONObject jsonObjectAnswer;

            // A response that cannot be parsed as an array throws here and is caught below, so the
            // method returns an empty list.
            JSONArray jsonArray = new JSONArray(response);
            if (response != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObjectVote = jsonArray.getJSONObject(i);
                    // getJSONArray and the getString/getInt calls below throw if a key is missing,
                    // which ends the whole parse, not just this vote.
                    jsonQuestionList = jsonObjectVote.getJSONArray("questions");

                    List<Question> questionList = new ArrayList<>();
                    for (int j = 0; j < jsonQuestionList.length(); j++) {
                        jsonObjectQuestion = jsonQuestionList.getJSONObject(j);
                        jsonAnswerList = jsonObjectQuestion.getJSONArray("answers");

                        List<Answer> answerList = new ArrayList<>();
                        for (int k = 0; k < jsonAnswerList.length(); k++) {
                            jsonObjectAnswer = jsonAnswerList.getJSONObject(k);

                            Answer answer = new Answer(
                                    jsonObjectAnswer.getString("answer_name_mm"),
                                    jsonObjectAnswer.getString("answer_name_eng")
                            );

                            answerList.add(answer);
                        }

                        Question question = new Question(
                                jsonObjectQuestion.getString("question_name_mm"),
                                jsonObjectQuestion.getString("question_name_eng"),
                                jsonObjectQuestion.getString("question_type"),
                                answerList
                        );

                        questionList.add(question);
                    }

                    // Uses the eight-argument constructor, so parsed votes always have
                    // voteComingSoon 0, isExpired false and a null expiry date.
                    Vote vote = new Vote(
                            jsonObjectVote.getString("category_name_mm"),
                            jsonObjectVote.getString("category_name_eng"),
                            jsonObjectVote.getString("desc_mm"),
                            jsonObjectVote.getString("desc_eng"),
                            jsonObjectVote.getString("image"),
                            jsonObjectVote.getInt("reward_amount"),
                            jsonObjectVote.getString("reward_type"),
                            questionList
                        );

                    // A vote is added only after all its questions and answers parsed. For
                    // example, if the third vote lacks "image", the first two are returned and the
                    // third is dropped.
                    voteList.add(vote);
                }
            }
        } catch (Exception e) {
            // The failure is only printed; callers cannot tell a partial list from a complete one.
            e.printStackTrace();
        }
        return voteList;
    }

}
