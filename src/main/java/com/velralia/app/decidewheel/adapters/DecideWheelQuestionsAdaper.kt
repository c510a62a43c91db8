/*
 * A RecyclerView adapter over a fixed list of Question items, where each row shows text that
 * StringRepository resolves from the question's string id. onCreateViewHolder inflates a row and
 * passes the listener and repository to a new holder. onBindViewHolder hands that holder the
 * question at its position. The holder's click handler reports whichever question was last bound
 * to it, so recycled rows report their current item.
 */
package com.velralia.app.decidewheel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.decidewheel.R
import com.velralia.app.decidewheel.data.Question
import com.velralia.core.data.repository.StringRepository

class DecideWheelQuestionsAdaper(
    private val repositoryString: StringRepository,
    private val questions: List<Question>,
    private val listener: Listener
) : RecyclerView.Adapter<DecideWheelQuestionsAdaper.QuestionViewHolder>() {

    interface Listener {
        fun onQuestionSelected(question: Question)
    }

    override fun getItemCount(): Int = questions.size

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        // Despite the name, this is the Question at this position.
        val location = questions[position]

        holder.bind(location)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        // Inflating with a null parent drops the root's XML layout params, so the next statement
        // sets full-width, wrap-height params explicitly.
        val locationView =
            LayoutInflater.from(parent.context).inflate(R.layout.view_decide_wheel_questions_list_item, null)
        locationView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return QuestionViewHolder(listener, repositoryString, locationView)
    }

    class QuestionViewHolder(
        private val listener: Listener,
        private val repositoryString: StringRepository,
        questionView: View
    ) : RecyclerView.ViewHolder(questionView) {

        private val textView: TextView = questionView.findViewById(R.id.textViewQuestion)

        /**
         * Set by bind. A click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var question: Question

        fun bind(question: Question) {
            this.question = question
            textView.text = repositoryString.getString(question.questionStringId)
        }

        /**
         * The click listener is attached once per holder and reads question only when tapped, so
         * rebinding needs no new listener.
         */
        init {
            questionView.setOnClickListener {
                listener.onQuestionSelected(question)
            }
        }
    }
}
