/*
 * Holds one user's stats for one category as boxed Long values with plain getters and setters,
 * including three podium totals that the outgoing StatsInnerPostObject does not carry. Any other
 * named values go into an open map.
 */
package pt.wm.triviaquiz.api.sync;

import java.util.HashMap;
import java.util.Map;

public class SyncStat {
    /**
     * Every field starts as null and stays null until its setter runs, so unboxing an unset getter
     * result into a primitive long throws NullPointerException.
     */
    private Long idUser;
    private Long idCategory;
    private Long totalQuestions;
    private Long totalQuestionsCorrect;
    private Long score;
    private Long bestSerie;
    private Long totalPodiumFirstPlace;
    private Long totalPodiumSecondPlace;
    private Long totalPodiumThirdPlace;
    private Long scoreWeek;
    private Long bestGameScore;
    private Long bestQuestionScore;
    private Long totalGames;
    private Long totalPerfectGames;
    /**
     * Catch-all for named values that have no dedicated field; being a HashMap, its names are
     * unordered and null names or values are accepted.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    public Long getIdUser() {
        return idUser;
    }

    /**
     * Setters accept null, which puts a field back to its unset state.
     */
    public void setIdUser(Long idUser) {
        this.idUser = idUser;
    }

    public Long getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(Long idCategory) {
        this.idCategory = idCategory;
    }

    public Long getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(Long totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public Long getTotalQuestionsCorrect() {
        return totalQuestionsCorrect;
    }

    public void setTotalQuestionsCorrect(Long totalQuestionsCorrect) {
        this.totalQuestionsCorrect = totalQuestionsCorrect;
    }

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public Long getBestSerie() {
        return bestSerie;
    }

    public void setBestSerie(Long bestSerie) {
        this.bestSerie = bestSerie;
    }

    /**
     * The three podium totals exist only here; nothing in StatsInnerPostObject sends them.
     */
    public Long getTotalPodiumFirstPlace() {
        return totalPodiumFirstPlace;
    }

    public void setTotalPodiumFirstPlace(Long totalPodiumFirstPlace) {
        this.totalPodiumFirstPlace = totalPodiumFirstPlace;
    }

    public Long getTotalPodiumSecondPlace() {
        return totalPodiumSecondPlace;
    }

    public void setTotalPodiumSecondPlace(Long totalPodiumSecondPlace) {
        this.totalPodiumSecondPlace = totalPodiumSecondPlace;
    }

    public Long getTotalPodiumThirdPlace() {
        return totalPodiumThirdPlace;
    }

    public void setTotalPodiumThirdPlace(Long totalPodiumThirdPlace) {
        this.totalPodiumThirdPlace = totalPodiumThirdPlace;
    }

    public Long getScoreWeek() {
        return scoreWeek;
    }

    public void setScoreWeek(Long scoreWeek) {
        this.scoreWeek = scoreWeek;
    }

    public Long getBestGameScore() {
        return bestGameScore;
    }

    public void setBestGameScore(Long bestGameScore) {
        this.bestGameScore = bestGameScore;
    }

    public Long getBestQuestionScore() {
        return bestQuestionScore;
    }

    public void setBestQuestionScore(Long bestQuestionScore) {
        this.bestQuestionScore = bestQuestionScore;
    }

    public Long getTotalGames() {
        return totalGames;
    }

    public void setTotalGames(Long totalGames) {
        this.totalGames = totalGames;
    }

    public Long getTotalPerfectGames() {
        return totalPerfectGames;
    }

    public void setTotalPerfectGames(Long totalPerfectGames) {
        this.totalPerfectGames = totalPerfectGames;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Putting a name that is already present replaces its earlier value; the map only grows, as
     * nothing here removes entries.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
